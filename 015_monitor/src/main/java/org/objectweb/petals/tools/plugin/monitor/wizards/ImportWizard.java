package org.objectweb.petals.tools.plugin.monitor.wizards;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.providers.ViewContentProvider;
import org.objectweb.petals.tools.plugin.monitor.views.PetalsServersView;

/**
 * Wizard permettant d'importer une liste de PetalsServer, l'utilisateur a la possibilité d'importer
 * ou pas les serveurs qu'il désire dans la vue des serveurs Petals.
 * 
 * @see ImportWizardPage
 *
 */
public class ImportWizard extends Wizard implements IImportWizard {

	ImportWizardPage mainPage;
	/**
	 * Fournisseur de contenu de la vue principale
	 */
	ViewContentProvider provider;

	@Override
	public boolean performFinish() {
		importerServeurs();
		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle("Assistant d'importation");
		setNeedsProgressMonitor(true);
		mainPage = new ImportWizardPage("Importer une liste de serveurs PETALS");
	}
	
	@Override
	public void addPages() {
		super.addPages();
		addPage(mainPage);
	}

	public void setProvider(ViewContentProvider provider){
		this.provider = provider;
	}

	/**
	 * Importation des serveurs cochés du Wizard dans la vue des serveurs Petals
	 */
	public void importerServeurs() {
		List<PetalsServer> checkedServers = mainPage.getImportWizardComposite().getTable().getCheckedServers();

		// Nothing is imported when the servers view is not open or no server is checked. Checked
		// servers are added in table order.
		PetalsServersView instance = PetalsServersView.getInstance();
		if(instance != null && !checkedServers.isEmpty()){
			for (PetalsServer ps : checkedServers) {
				instance.addPetalsServer(ps);
			}
		}
	}
}
