/*
 * Opens the import wizard in a modal dialog, giving it the content provider the tree reads from,
 * then refreshes the tree.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.providers.ViewContentProvider;
import org.objectweb.petals.tools.plugin.monitor.wizards.ImportWizard;

/**
 * Ouvre l'assistant d'import de serveurs depuis un fichier XML.
 */
public class ImportUrlsAction extends ViewerAction {

	private IViewSite site;

	private ViewContentProvider provider;

	public ImportUrlsAction(TreeViewer viewer, IViewSite site, ViewContentProvider provider) {
		super(viewer);
		setText("Importer");
		setToolTipText("Importe une liste de serveurs PETALS depuis un fichier XML");
		// The same icon as the export action is used.
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/export.gif"));
		this.site = site;
		this.provider = provider;
	}

	@Override
	public void run() {
		ImportWizard wizard = new ImportWizard();
		wizard.init(site.getWorkbenchWindow().getWorkbench(), (IStructuredSelection) viewer.getSelection());
		// Servers the wizard adds go into this provider, which is the one the tree displays.
		wizard.setProvider(provider);
		new WizardDialog(site.getShell(), wizard).open();
		// Runs after the dialog closes, so imported servers appear in the tree.
		refreshViewer();
	}
}
