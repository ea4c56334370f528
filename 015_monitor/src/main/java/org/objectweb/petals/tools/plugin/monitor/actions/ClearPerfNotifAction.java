/*
 * Toolbar action that empties the performance-notification table, if that view is open.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.views.PerformanceNotifierView;

/**
 * Vide la table des notifications de performances.
 */
public class ClearPerfNotifAction extends Action {

	public ClearPerfNotifAction() {
		super("Effacer");
		setToolTipText("Efface les notifications de performances");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				"org.objectweb.petals.tools.plugin.monitor", "icons/refresh.gif"));
	}

	public void run() {
		// getInstance is null while the view is closed, and then nothing happens.
		if (PerformanceNotifierView.getInstance() != null) {
			PerformanceNotifierView.getInstance().clearTableList();
		}
	}
}
