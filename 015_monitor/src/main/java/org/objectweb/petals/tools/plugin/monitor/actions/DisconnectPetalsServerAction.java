/*
 * Disconnects each selected PetalsServer that is connected and tells the servers view, then
 * refreshes the tree.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.views.PetalsServersView;

/**
 * Deconnecte les serveurs selectionnes.
 */
public class DisconnectPetalsServerAction extends ViewerAction {

	public DisconnectPetalsServerAction(TreeViewer viewer) {
		super(viewer);
		setText("Déconnecter");
		setToolTipText("Déconnecte le serveur PETALS sélectionné");
	}

	@Override
	public void run() {
		for (Object obj : ((IStructuredSelection) viewer.getSelection()).toList()) {
			if (obj instanceof PetalsServer && ((PetalsServer) obj).isConnected()) {
				PetalsServer ps = (PetalsServer) obj;
				ps.disconnect();
				// The view is told only after disconnect has returned.
				PetalsServersView.getInstance().disconnect(ps);
			}
		}
		refreshViewer();
	}
}
