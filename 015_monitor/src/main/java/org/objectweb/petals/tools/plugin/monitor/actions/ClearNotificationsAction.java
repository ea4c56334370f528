/*
 * Clears the notifications of one PetalsComponent. setPetalsComponent lets a single action
 * instance follow whichever component is current.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;

/**
 * Vide la liste des notifications recues du composant courant.
 */
public class ClearNotificationsAction extends Action {

	private PetalsComponent petalsComponent;

	public ClearNotificationsAction(PetalsComponent c) {
		super("Effacer");
		this.petalsComponent = c;
		setToolTipText("Efface les notifications du composant");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				"org.objectweb.petals.tools.plugin.monitor", "icons/refresh.gif"));
	}

	public void run() {
		// With no component set, run does nothing.
		if (petalsComponent != null) {
			petalsComponent.clearNotifications();
		}
	}

	/**
	 * Null is accepted and turns run into a no-op.
	 */
	public void setPetalsComponent(PetalsComponent comp) {
		petalsComponent = comp;
	}
}
