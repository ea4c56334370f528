/*
 * For each selected PetalsComponent that reports itself configurable, opens the component
 * configuration editor on a PetalsComponentInput and stores the returned editor on the component.
 * A failure to open shows an error dialog for that component only.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.objectweb.petals.tools.plugin.monitor.configure.PetalsComponentInput;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;

/**
 * Ouvre l'editeur de configuration des composants selectionnes qui peuvent l'etre.
 */
public class ConfigureComponentAction extends ViewerAction {

	private IViewSite site;

	public ConfigureComponentAction(TreeViewer viewer, IViewSite site) {
		super(viewer);
		setText("Configurer");
		setDescription("Configure le composant sélectionné");
		this.site = site;
	}

	@Override
	public void run() {
		for (Object obj : ((IStructuredSelection) viewer.getSelection()).toList()) {
			// Components that are not configurable are silently skipped.
			if (obj instanceof PetalsComponent && ((PetalsComponent) obj).isConfigurable()) {
				PetalsComponent component = (PetalsComponent) obj;
				try {
					// The last argument false opens the editor without activating it, and the
					// opened editor part is handed to the component through setEditor.
					component.setEditor(site.getPage().openEditor(new PetalsComponentInput(component),
							"org.objectweb.petals.tools.plugin.monitor.componentConfigurationEditor", false));
				} catch (PartInitException e) {
					// The exception is caught inside the loop, so the remaining selected
					// components still get their editors.
					MessageDialog.openError(site.getShell(), "Configuration composant",
							"Impossible d'ouvrir la vue de configuration du composant");
				}
			}
		}
	}
}
