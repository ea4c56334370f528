/*
 * Starts each selected component or service interface and refreshes the properties views that show
 * that kind of node. Unlike a single final redraw, refresh runs after every selected element,
 * including elements of other kinds that were skipped.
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

public class StartComponentAction extends ViewerAction {

    public StartComponentAction(TreeViewer viewer) {
        super(viewer);
        setText("Démarrer");
        setDescription("Démarre le composant sélectionné");
    }

    @Override
    public void run() {
        ISelection selection = viewer.getSelection();
        Iterator iterator = ((IStructuredSelection) selection).toList()
                .iterator();
        // refresh sits inside the loop. A selection of three nodes therefore refreshes three
        // times, once after each node is handled.
        while (iterator.hasNext()) {
            // Every selected element must be a TreeObject, because any other type throws
            // ClassCastException here.
            TreeObject too = (TreeObject) iterator.next();
            // A component refreshes only the component view. A service interface refreshes the
            // service assembly and service unit views instead.
            if (too instanceof PetalsComponent) {
                PetalsComponent component = (PetalsComponent) too;
                component.start();
                // refresh the PETALS component view
                if (PetalsComponentComposite.getInstance() != null) {
                	PetalsComponentComposite.getInstance().refresh();
                }
            } else if (too instanceof ServiceInterface) {
                ((ServiceInterface)too).start();
                // refresh the service assembly and service unit views
                if (ServiceAssemblyComposite.getInstance() != null) {
                	ServiceAssemblyComposite.getInstance().refresh();
                }
                if (ServiceUnitComposite.getInstance() != null) {
                	ServiceUnitComposite.getInstance().refresh();
                }
            }
            // refresh the tree
            refresh();
        }
    }

}
