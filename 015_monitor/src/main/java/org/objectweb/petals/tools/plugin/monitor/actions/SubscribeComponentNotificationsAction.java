/*
 * Check-box action that flips the state-change notification subscription of each selected PETALS
 * component. The flip follows each component's own current state. Non-component nodes are ignored.
 * The component properties view is refreshed after every component, whenever an instance of it
 * exists.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;
import org.objectweb.petals.tools.plugin.monitor.properties.PetalsComponentComposite;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;

public class SubscribeComponentNotificationsAction extends ViewerAction {

    public SubscribeComponentNotificationsAction(TreeViewer viewer) {
        super(viewer, Action.AS_CHECK_BOX);
        setText("Abonnement aux notifications de changement d'état");
        setDescription("(Dé)Abonne le composant aux notifications");
        // The box starts unchecked. run neither reads nor sets the checked state, so each
        // component's isSubscribed flag decides what happens, not the box.
        setChecked(false);
    }

    @Override
    public void run() {
        ISelection selection = viewer.getSelection();
        Iterator iterator = ((IStructuredSelection) selection).toList()
                .iterator();
        while (iterator.hasNext()) {
            TreeObject too = (TreeObject) iterator.next();
            // Each component handled here refreshes the component view once, so a selection of
            // three components refreshes it three times.
            if (too instanceof PetalsComponent) {
                PetalsComponent pc = (PetalsComponent) too;
                // Example: one subscribed and one unsubscribed component are selected together.
                // After a single run, the first is unsubscribed and the second is subscribed.
                if (pc.isSubscribed()) {
                    pc.unsubscribe();
                } else {
                    pc.subscribe();
                }
                // refresh the PETALS component view
                if (PetalsComponentComposite.getInstance() != null) {
                	PetalsComponentComposite.getInstance().refresh();
                }
            }
        }
    }

}
