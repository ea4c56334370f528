/*
 * Connects each selected PetalsServer that is not yet connected and registers it with the servers
 * view, then refreshes the tree.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.views.PetalsServersView;

/**
 * Connecte les serveurs selectionnes par JMX.
 */
public class ConnectPetalsServerAction extends ViewerAction {

	public ConnectPetalsServerAction(TreeViewer viewer) {
		super(viewer);
		setText("Connecter");
		setToolTipText("Connecte le serveur PETALS sélectionné");
	}

	@Override
	public void run() {
		for (Object obj : ((IStructuredSelection) viewer.getSelection()).toList()) {
			if (obj instanceof PetalsServer && !((PetalsServer) obj).isConnected()) {
				PetalsServer ps = (PetalsServer) obj;
				// The server receives the tree's shell before connect is called.
				ps.setShell(viewer.getControl().getShell());
				ps.connect();
				// The view is told about the server only after connect has returned.
				PetalsServersView.getInstance().connect(ps);
			}
		}
		refreshViewer();
	}
}
