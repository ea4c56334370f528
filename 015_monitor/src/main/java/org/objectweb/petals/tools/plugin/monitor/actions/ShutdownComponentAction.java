/*
 * Shuts down each selected component or service interface and refreshes whichever properties views
 * show that kind of node. The tree is redrawn once after the loop, and other TreeObject kinds are
 * ignored.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import java.util.Iterator;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceInterface;
import org.objectweb.petals.tools.plugin.monitor.properties.PetalsComponentComposite;
import org.objectweb.petals.tools.plugin.monitor.properties.ServiceAssemblyComposite;
import org.objectweb.petals.tools.plugin.monitor.properties.ServiceUnitComposite;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;

public class ShutdownComponentAction extends ViewerAction {

    public ShutdownComponentAction(TreeViewer viewer) {
        super(viewer);
        setText("Eteindre");
        setDescription("Eteint le composant sélectionné");
    }

    @Override
    public void run() {
        ISelection selection = viewer.getSelection();
        Iterator iterator = ((IStructuredSelection) selection).toList()
                .iterator();
        while (iterator.hasNext()) {
            // Every selected element must be a TreeObject, because any other type throws
            // ClassCastException here.
            TreeObject too = (TreeObject) iterator.next();
            // PetalsComponent is tested before ServiceInterface, so a component only ever
            // refreshes the component view.
            if (too instanceof PetalsComponent) {
                PetalsComponent component = (PetalsComponent) too;
                component.shutdown();
                if (PetalsComponentComposite.getInstance() != null) {
                	PetalsComponentComposite.getInstance().refresh();
                }
            } else if (too instanceof ServiceInterface) {
                ((ServiceInterface)too).shutdown();
                // A service interface shutdown refreshes both the service assembly view and the
                // service unit view. Each is skipped when it has no instance.
                if (ServiceAssemblyComposite.getInstance() != null) {
                	ServiceAssemblyComposite.getInstance().refresh();
                }
                if (ServiceUnitComposite.getInstance() != null) {
                	ServiceUnitComposite.getInstance().refresh();
                }
            }
        }
        refreshViewer();
    }

}
