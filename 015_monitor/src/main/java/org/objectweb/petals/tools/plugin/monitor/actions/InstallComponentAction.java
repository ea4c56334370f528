/*
 * Runs install on each selected PetalsComponent and puts back under its server any installed
 * component that has no parent. It refreshes the component property composite and then the tree.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;
import org.objectweb.petals.tools.plugin.monitor.properties.PetalsComponentComposite;

/**
 * Installe (de nouveau) les composants selectionnes depuis leur archive ; un composant retire de
 * l'arbre par sa desinstallation y est remis.
 */
public class InstallComponentAction extends ViewerAction {

	public InstallComponentAction(TreeViewer viewer) {
		super(viewer);
		setText("Installer");
		setDescription("Installe le composant sélectionné");
	}

	@Override
	public void run() {
		for (Object obj : ((IStructuredSelection) viewer.getSelection()).toList()) {
			if (obj instanceof PetalsComponent) {
				PetalsComponent pc = (PetalsComponent) obj;
				pc.install();
				// Only an installed component without a parent, whose server is known, is
				// re-added; other cases leave the tree as it is.
				if (pc.isInstalled() && pc.getParent() == null && pc.getServer() != null) {
					pc.getServer().add(pc);
				}
				// The property composite is refreshed only if it exists.
				if (PetalsComponentComposite.getInstance() != null) {
					PetalsComponentComposite.getInstance().refresh();
				}
			}
		}
		refreshViewer();
	}
}
