/*
 * Removes every root node from the content provider, disconnecting connected PetalsServers first,
 * then refreshes the tree.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;
import org.objectweb.petals.tools.plugin.monitor.providers.ViewContentProvider;

/**
 * Retire tous les serveurs de la vue, en deconnectant ceux qui sont connectes.
 */
public class ClearPetalsServersAction extends ViewerAction {

	private ViewContentProvider provider;

	public ClearPetalsServersAction(TreeViewer viewer, ViewContentProvider provider) {
		super(viewer);
		setText("Tout supprimer");
		setToolTipText("Supprime tous les serveurs PETALS de la vue");
		this.provider = provider;
	}

	@Override
	public void run() {
		for (TreeObject to : provider.getChildren(null)) {
			// A connected server is disconnected before it leaves the provider.
			if (to instanceof PetalsServer && ((PetalsServer) to).isConnected()) {
				((PetalsServer) to).disconnect();
			}
			// Every root node is removed, whether it is a server or not.
			provider.remove(to);
		}
		refreshViewer();
	}
}
