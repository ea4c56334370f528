/*
 * Toggles message-notification subscription for one Petals component. The action's checked state
 * decides whether run subscribes or unsubscribes the component it holds.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;

/**
 * 
 * Choisit ou non de s'abonner ou non aux notificaitons de messages pour le
 * composant courant
 */
public class SubscribeNotificationsAction extends Action {

	private PetalsComponent petalsComponent;

	public SubscribeNotificationsAction(PetalsComponent c) {
		// AS_CHECK_BOX makes the framework flip the checked state before calling run, so isChecked
		// already reflects the user's new choice.
		super("(Dés)abonnement",IAction.AS_CHECK_BOX);
		this.petalsComponent = c;
		setDescription("Dés/Abonnement");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				"org.objectweb.petals.tools.plugin.monitor", "icons/subscribe.gif"));
	}

	public void run() {
		// With no component set, run does nothing; setPetalsComponent lets the same action be
		// pointed at another component.
		if (petalsComponent != null) {
			if (isChecked()) {
				petalsComponent.subscribe(); 
			} else {
				petalsComponent.unsubscribe();
			}
		}
	}
	
	public void setPetalsComponent(PetalsComponent comp) {
		petalsComponent = comp;
	}

}
