/*
 * Single export page that starts incomplete, builds an ExportWizardComposite when its control is
 * created and fills the table from a list given beforehand. It marks itself complete once the file
 * field holds text.
 */
package org.objectweb.petals.tools.plugin.monitor.wizards;

import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;

/**
 * Page principale de l'assistant d'exportation
 * 
 * @see ExportWizard
 */
public class ExportWizardPage extends WizardPage {

	private ExportWizardComposite exportWizardComposite;
	
	List<PetalsServer> petalsServerList;
	
	/**
	 * Page principale de l'assistant d'exportation
	 * 
	 * @see ExportWizard
	 * @param pageName
	 */
	public ExportWizardPage(String pageName) {
		super(pageName);
		super.setTitle(pageName);
		super.setDescription("Exporte la liste des URLs JMX des serveurs Petals monitorés");
		// Starting incomplete keeps Finish disabled until a file path is entered.
		super.setPageComplete(false);
	}
	
	public void createControl(Composite parent) {
		exportWizardComposite = new ExportWizardComposite(parent, SWT.NONE);

		// The list is read only here, so setPetalsServerList must come before createControl; with
		// no list the table stays empty.
		if (petalsServerList != null)
			exportWizardComposite.getTable().setPetalsServerBeanList(petalsServerList);

		exportWizardComposite
				.getEditor()
				.getTextControl(exportWizardComposite)
				.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent event) {
						// Only the exact empty string counts as missing, so a path of spaces still
						// completes the page.
						if (exportWizardComposite.getEditor().getStringValue().equals("")) {
							setPageComplete(false);
							setErrorMessage("Vous devez renseigner un fichier");
						} else {
							setPageComplete(true);
							setErrorMessage(null);
						}
					}
				});
		setControl(exportWizardComposite);
	}
	
	public ExportWizardComposite getExportWizardComposite() {
		return exportWizardComposite;
	}
	
	public void setPetalsServerList(List<PetalsServer> petalsServerList) {
		this.petalsServerList = petalsServerList;
	}
}
