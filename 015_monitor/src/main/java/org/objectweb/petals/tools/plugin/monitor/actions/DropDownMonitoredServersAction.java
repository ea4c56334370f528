/*
 * Toolbar action shown as a drop-down, acting as its own IMenuCreator. Each time the menu is
 * requested it is rebuilt, with one ShowMonitoredServerAction item per monitored root PetalsServer
 * of the servers view.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;
import org.objectweb.petals.tools.plugin.monitor.views.PetalsServersView;

/**
 * Menu deroulant des serveurs monitores : le serveur choisi est affiche dans la vue de monitoring.
 */
public class DropDownMonitoredServersAction extends Action implements IMenuCreator {

	/**
	 * Holds the last menu built, so that it can be disposed before the next one or on dispose.
	 */
	private Menu menu;

	public DropDownMonitoredServersAction() {
		super("Serveurs monitorés", AS_DROP_DOWN_MENU);
		setToolTipText("Choisir le serveur monitoré affiché");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				"org.objectweb.petals.tools.plugin.monitor", "icons/connectedserver.gif"));
		setMenuCreator(this);
	}

	public Menu getMenu(Control parent) {
		// The previous menu is disposed first, so only one menu is alive at a time.
		dispose();
		menu = new Menu(parent);
		if (PetalsServersView.getInstance() != null) {
			for (TreeObject to : PetalsServersView.getInstance().getProvider().getChildren(null)) {
				if (to instanceof PetalsServer && ((PetalsServer) to).isMonitored()) {
					// An index of -1 appends the item, keeping the tree's server order.
					new ActionContributionItem(new ShowMonitoredServerAction((PetalsServer) to)).fill(menu, -1);
				}
			}
		}
		// The menu is empty when the servers view is not open or no server is monitored.
		return menu;
	}

	public Menu getMenu(Menu parent) {
		// Null means this action offers no cascading submenu form.
		return null;
	}

	/**
	 * Can be called repeatedly; the field is reset to null so a second call does nothing.
	 */
	public void dispose() {
		if (menu != null) {
			menu.dispose();
			menu = null;
		}
	}
}
