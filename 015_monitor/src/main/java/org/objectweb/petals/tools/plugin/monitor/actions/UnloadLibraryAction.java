/*
 * Unloads each selected shared library, removes it from its server's model, and then refreshes the
 * tree viewer.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.model.SharedLibrary;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;

/**
 * Action de déchargement d'une bibliothèque partagée
 */
public class UnloadLibraryAction extends ViewerAction {
	
	/**
	 * Constructeur de l'action
	 * @param viewer		Viewer sur laquelle l'action agit
	 */
	public UnloadLibraryAction(TreeViewer viewer) {
		super(viewer);
		setText("Décharger");
		setDescription("Décharge la librairie partagée de la mémoire de la VM");
	}

	public void run() {
		ISelection selection = viewer.getSelection();
		for (Object obj : ((IStructuredSelection)selection).toList()) {
			TreeObject too = (TreeObject) obj;
			if (too instanceof SharedLibrary) {
				SharedLibrary sl = (SharedLibrary) too;
				sl.unload();
				// Removal follows unload. An exception from unload propagates out of run, which
				// skips the removal, the rest of the selection and the viewer refresh.
				sl.getServer().remove(sl);
			}
		}
		refreshViewer();
	}


}
