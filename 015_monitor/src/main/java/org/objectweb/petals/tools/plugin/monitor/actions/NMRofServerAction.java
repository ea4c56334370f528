/*
 * Opens the NMR client editor for each PetalsServer in the tree viewer's selection, wrapping that
 * server in a PetalsServerInput. Other selected nodes are skipped, and a failure to open one
 * editor is shown in a dialog without stopping the loop over the rest.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.nmr.PetalsServerInput;

/**
 * Action for the NMR of server clients
 *
 */
public class NMRofServerAction extends ViewerAction {

    private IViewSite site;
    
    public NMRofServerAction(TreeViewer viewer, IViewSite site) {
        super(viewer);
        setText("Client NMR");
        setDescription("Permet d'invoquer un service disponible sur le NMR");
        this.site = site;
    }

    /**
     * Opens the NMR client editor for each selected server
     */
    public void run() {
        ISelection selection = viewer.getSelection();
        List<?> list = ((IStructuredSelection) selection).toList();
        @SuppressWarnings("rawtypes")
        Iterator itValues = list.iterator();
        while (itValues.hasNext()) {
            Object obj = itValues.next();
            if (obj instanceof PetalsServer) {
                PetalsServer ps = (PetalsServer) obj;
                
                try {
                    // The editor is named by its registered id; the last argument false opens it
                    // without activating it, so when several servers are selected together each
                    // gets an editor while focus stays where it was.
                    site.getPage().openEditor(new PetalsServerInput(ps), "org.objectweb.petals.tools.plugin.monitor.nmrServerEditor", false);
                } catch (PartInitException e) {
                    // The exception message is appended to the dialog text so the user can see why
                    // the editor could not be opened.
                    MessageDialog.openError(site.getShell(), "Client NMR", "Impossible d'ouvrir le client NMR (" + e.getMessage() + ")");
                }
            }
        }
    }
}
