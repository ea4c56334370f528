/*
 * Uninstalls each selected Petals component shown in a tree viewer and drops it from its server's
 * model. It then refreshes the component property panel and the viewer.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;
import org.objectweb.petals.tools.plugin.monitor.properties.PetalsComponentComposite;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeParent;

/**
 * Désinstalle un composant petals
 */
public class UninstallComponentAction extends ViewerAction {
	
	/**
	 * Constructeur de l'action
	 * @param viewer	Viewer sur lequel l'action agit
	 */
	public UninstallComponentAction(TreeViewer viewer) {	
		super(viewer);
		setText("Désinstaller");
		setDescription("Désinstalle le composant sélectionné");
	}
	
	
	public void run() {
		ISelection selection = viewer.getSelection();
		// Each selected element must be a TreeParent, or the cast throws; only PetalsComponent
		// elements are acted on.
		for (Object obj : ((IStructuredSelection)selection).toList()) {
			TreeParent tpo = (TreeParent) obj;
			if (tpo instanceof PetalsComponent) {
				PetalsComponent pc = (PetalsComponent) tpo;
				pc.uninstall();
				// Removal follows uninstall. If uninstall throws, the component stays in the
				// model, the rest of the selection is left unprocessed and the viewer is not
				// refreshed.
				pc.getServer().remove(pc);
				if (PetalsComponentComposite.getInstance() != null) {
					PetalsComponentComposite.getInstance().refresh();
				}
			}
		}
		refreshViewer();
	}

}
