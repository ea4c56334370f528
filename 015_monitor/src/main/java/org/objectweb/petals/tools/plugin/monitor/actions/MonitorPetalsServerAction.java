/*
 * Toggles monitoring on the servers chosen in the tree viewer through a check-box action: when
 * run, the action's checked state is copied onto each selected PetalsServer, other selected nodes
 * are ignored, and the viewer is refreshed once after the loop.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.properties.PetalsServerComposite;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;

/**
 * Action executing monitoring on a given server
 * 
 */
public class MonitorPetalsServerAction extends ViewerAction {

    /**
     * Constructor
     * 
     * @param viewer
     */
    public MonitorPetalsServerAction(TreeViewer viewer) {
        // AS_CHECK_BOX gives the action a checked state that flips each time it is triggered, and
        // run reads that state through isChecked.
        super(viewer, IAction.AS_CHECK_BOX);
        setText("Monitorer");
        setDescription("Active/désactive le monitoring sur ce serveur");
    }

    /**
     * Do the monitoring using an active checkbox action
     */
    @Override
    public void run() {
        ISelection selection = viewer.getSelection();
        List<?> list = ((IStructuredSelection) selection).toList();
        @SuppressWarnings("rawtypes")
        Iterator itValues = list.iterator();
        while (itValues.hasNext()) {
            TreeObject too = (TreeObject) itValues.next();
            if (too instanceof PetalsServer) {
                PetalsServer ps = (PetalsServer) too;
                // The properties composite is refreshed before the monitoring flag changes, and
                // only when a shared instance of it exists.
                if (PetalsServerComposite.getInstance() != null) {
                    PetalsServerComposite.getInstance().refresh();
                }
                ps.setMonitoring(isChecked());
            }
        }
        refreshViewer();
    }

}
