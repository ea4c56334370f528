/*
 * Check-box action that flips the performance-notification subscription of each selected PETALS
 * component. The flip follows each component's own current state. Non-component nodes are ignored,
 * and no view is refreshed afterwards.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;

public class SubscribeCompPerfNotifAction extends ViewerAction {

	public SubscribeCompPerfNotifAction(TreeViewer viewer) {
		super(viewer, Action.AS_CHECK_BOX);
        setText("Abonnement aux notifications de performances");
        setDescription("(Dé)Abonne le composant aux notifications de performances");
        // The box starts unchecked. run neither reads nor sets the checked state, so each
        // component's own flag decides the flip, not the box.
        setChecked(false);
	}

	@Override
	public void run() {
        ISelection selection = viewer.getSelection();
        Iterator iterator = ((IStructuredSelection) selection).toList()
                .iterator();
        while (iterator.hasNext()) {
            TreeObject too = (TreeObject) iterator.next();
            if (too instanceof PetalsComponent) {
                PetalsComponent pc = (PetalsComponent)too;
                // Example: two components are selected, one subscribed and one not. A single run
                // swaps both, so the first unsubscribes and the second subscribes.
                if (pc.isPrefNotifSuscribed()) {
                    pc.unsubscribePerfNotifs();
                } else {
                    pc.subscribePerfNotifs();
                }
            }
        }
	}
	
}
