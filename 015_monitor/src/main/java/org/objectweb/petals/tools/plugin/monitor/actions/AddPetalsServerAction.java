/*
 * Tree-view action that opens the new-server wizard in a modal dialog and refreshes the tree after
 * the dialog closes.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.wizards.NewPetalsServerWizard;

/**
 * Ouvre l'assistant d'ajout d'un serveur Petals.
 */
public class AddPetalsServerAction extends ViewerAction {

	private IViewSite site;

	public AddPetalsServerAction(TreeViewer viewer, IViewSite site) {
		super(viewer);
		setText("Ajouter");
		setToolTipText("Ajoute un serveur PETALS");
		// The plug-in id string is the same value as Activator.PLUGIN_ID.
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/connectedserver.gif"));
		this.site = site;
	}

	@Override
	public void run() {
		NewPetalsServerWizard wizard = new NewPetalsServerWizard();
		// The cast relies on the tree viewer handing out a structured selection.
		wizard.init(site.getWorkbenchWindow().getWorkbench(), (IStructuredSelection) viewer.getSelection());
		// A JFace dialog blocks in open, so the refresh below runs only after the wizard is
		// finished or cancelled.
		new WizardDialog(site.getShell(), wizard).open();
		refreshViewer();
	}
}
