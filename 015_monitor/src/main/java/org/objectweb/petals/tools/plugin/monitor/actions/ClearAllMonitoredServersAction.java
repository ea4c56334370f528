/*
 * Toolbar action that empties the captured-message list of every root PetalsServer in the servers
 * view. It then sets the monitoring view's current server on that view again.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;
import org.objectweb.petals.tools.plugin.monitor.views.MonitoringView;
import org.objectweb.petals.tools.plugin.monitor.views.PetalsServersView;

/**
 * Vide les messages captures de tous les serveurs de la vue des serveurs.
 */
public class ClearAllMonitoredServersAction extends Action {

	public ClearAllMonitoredServersAction() {
		super("Effacer les messages de tous les serveurs");
		setToolTipText("Efface les messages capturés de tous les serveurs");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				"org.objectweb.petals.tools.plugin.monitor", "icons/properties.gif"));
	}

	public void run() {
		// When the servers view is not open, no list is cleared, but the monitoring view is still
		// updated below.
		if (PetalsServersView.getInstance() != null) {
			// getChildren(null) returns the root nodes of the tree.
			for (TreeObject to : PetalsServersView.getInstance().getProvider().getChildren(null)) {
				// Servers without a messages collector have nothing to clear and are skipped.
				if (to instanceof PetalsServer && ((PetalsServer) to).getMessagesCollector() != null) {
					((PetalsServer) to).getMessagesCollector().clearMessagesList();
				}
			}
		}
		MonitoringView mView = MonitoringView.getInstance();
		if (mView != null) {
			// The view's own server is passed back to it so that it shows that server again after
			// the lists were emptied.
			mView.setPetalsServer(mView.getPetalsServer());
		}
	}
}
