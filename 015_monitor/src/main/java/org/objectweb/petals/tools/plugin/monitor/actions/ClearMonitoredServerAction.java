/*
 * Empties the captured messages of the server shown in the monitoring view and sets that server on
 * the view again. It does nothing if there is no view or no server.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.views.MonitoringView;

/**
 * Vide les messages captures du serveur affiche dans la vue de monitoring.
 */
public class ClearMonitoredServerAction extends Action {

	public ClearMonitoredServerAction() {
		super("Effacer les messages du serveur");
		setToolTipText("Efface les messages capturés du serveur affiché");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				"org.objectweb.petals.tools.plugin.monitor", "icons/refresh.gif"));
	}

	public void run() {
		MonitoringView mView = MonitoringView.getInstance();
		if (mView != null && mView.getPetalsServer() != null) {
			PetalsServer ps = mView.getPetalsServer();
			// A server with no collector is still set on the view again.
			if (ps.getMessagesCollector() != null) {
				ps.getMessagesCollector().clearMessagesList();
			}
			mView.setPetalsServer(ps);
		}
	}
}
