/*
 * Synchronizes each selected Petals server in a tree viewer, then refreshes the viewer. Selected
 * elements that are not servers are skipped.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeParent;

/**
 * Action pour synchroniser un serveur petals
 */
public class SynchronizePetalsServerAction extends ViewerAction {

	/**
	 * Constructeur de l'action
	 * @param viewer		Viewer sur laquel l'action agit
	 */
	public SynchronizePetalsServerAction(TreeViewer viewer) {
		super(viewer);
		setText("Synchroniser");
		setDescription("Tag la présence courante des composants avec celle de la précédente connexion à ce serveur");
	}

	public void run() {
		ISelection selection = viewer.getSelection();
		// Every selected element must be a TreeParent, or the cast throws ClassCastException
		// before the instanceof check is reached.
		for (Object obj : ((IStructuredSelection) selection).toList()) {
			TreeParent tpo = (TreeParent) obj;
			Object object = (Object) tpo;
			if (object instanceof PetalsServer) {
				PetalsServer ps = (PetalsServer) object;
				ps.synchronize();
			}
		}
		// The refresh runs once, after the whole loop, through the inherited asynchronous refresh
		// that keeps expanded nodes open.
		refreshViewer();
	}

}
