/*
 * Collects the root PetalsServers of the content provider and opens the export wizard in a modal
 * dialog. The wizard gets that list, the provider and the tree selection.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;
import org.objectweb.petals.tools.plugin.monitor.providers.ViewContentProvider;
import org.objectweb.petals.tools.plugin.monitor.wizards.ExportWizard;

/**
 * Ouvre l'assistant d'export des serveurs de la vue dans un fichier XML.
 */
public class ExportUrlsAction extends ViewerAction {

	private IViewSite site;

	private ViewContentProvider provider;

	public ExportUrlsAction(TreeViewer viewer, IViewSite site, ViewContentProvider provider) {
		super(viewer);
		setText("Exporter");
		setToolTipText("Exporte la liste des serveurs PETALS dans un fichier XML");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/export.gif"));
		this.site = site;
		this.provider = provider;
	}

	@Override
	public void run() {
		// The list is rebuilt on each run, so it holds the servers in the view at that moment.
		// Root nodes that are not servers are left out.
		List<PetalsServer> servers = new ArrayList<PetalsServer>();
		for (TreeObject to : provider.getChildren(null)) {
			if (to instanceof PetalsServer) {
				servers.add((PetalsServer) to);
			}
		}
		ExportWizard wizard = new ExportWizard();
		// init runs before the provider and the list are set on the wizard.
		wizard.init(site.getWorkbenchWindow().getWorkbench(), (IStructuredSelection) viewer.getSelection());
		wizard.setProvider(provider);
		wizard.setPetalsServerList(servers);
		// No tree refresh follows, unlike the import action.
		new WizardDialog(site.getShell(), wizard).open();
	}
}
