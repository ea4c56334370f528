/*
 * For each selected Petals server in a tree viewer, asks the server to update all its loaded
 * components and refreshes the component property panel if one exists. The viewer is refreshed at
 * the end.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.properties.PetalsComponentComposite;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;

/**
 * Met à jour tous les composants chargés
 */
public class UpdateAllComponentsAction extends ViewerAction {
	
	/**
	 * Constructeur de l'action
	 * @param viewer		Viewer sur lequel l'action agit
	 */
	public UpdateAllComponentsAction(TreeViewer viewer) {
		super(viewer);
		setText("Mettre à jour");
		setDescription("MAJ tous les composants chargés dans ce serveur si possible");
	}
	
	public void run() {
		ISelection selection = viewer.getSelection();
		for (Object obj : ((IStructuredSelection)selection).toList()) {
			TreeObject too = (TreeObject) obj;
			// Non-server elements are skipped, so a selection holding only components updates
			// nothing, yet the viewer is still refreshed.
			if (too instanceof PetalsServer) {
				PetalsServer ps = (PetalsServer) too;
				ps.updateAllComponents();
				// The panel refresh runs once per selected server, so selecting two servers
				// refreshes it twice.
				if (PetalsComponentComposite.getInstance() != null) {
					PetalsComponentComposite.getInstance().refresh();
				}
			}
		}
		refreshViewer();
	}

}
