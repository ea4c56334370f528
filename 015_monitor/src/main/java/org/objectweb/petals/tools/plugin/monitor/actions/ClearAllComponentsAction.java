/*
 * Calls clearAllComponents on each PetalsServer in the tree's selection, then refreshes the tree
 * once.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;

/**
 * Desinstalle tous les composants, assemblies et bibliotheques des serveurs selectionnes.
 */
public class ClearAllComponentsAction extends ViewerAction {

	public ClearAllComponentsAction(TreeViewer viewer) {
		super(viewer);
		setText("Tout nettoyer");
		setDescription("Désinstalle tous les composants de ce serveur");
	}

	@Override
	public void run() {
		// The selection can mix node types; nodes that are not servers are skipped.
		for (Object obj : ((IStructuredSelection) viewer.getSelection()).toList()) {
			if (obj instanceof PetalsServer) {
				((PetalsServer) obj).clearAllComponents();
			}
		}
		// A single refresh after the loop covers every server that was cleared.
		refreshViewer();
	}
}
