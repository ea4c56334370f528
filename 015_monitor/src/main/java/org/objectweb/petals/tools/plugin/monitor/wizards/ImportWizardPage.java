/*
 * Wizard page that lets the user pick a directory XML file and previews the servers listed in it.
 * The page starts incomplete. createControl builds an ImportWizardComposite and hooks its text
 * field, so each edit clears the table, normalizes and checks the path, and parses the file. A
 * successful parse fills the table and marks the page complete.
 */
package org.objectweb.petals.tools.plugin.monitor.wizards;

import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.objectweb.petals.tools.plugin.monitor.utils.StringUtils;
import org.objectweb.petals.tools.plugin.monitor.utils.XmlUtils;
import org.w3c.dom.Document;

/**
 * Page d'import d'une liste de `Petals Servers`.
 */
public class ImportWizardPage extends WizardPage {

	private ImportWizardComposite importWizardComposite;

	/**
	 * Constructor for ImportWizardPage.
	 * 
	 * @param pageName
	 *            name and title of the page
	 */
	public ImportWizardPage(String pageName) {
		super(pageName);
		setTitle(pageName);
		setDescription("Importer une liste de serveurs Petals monitor\u00e9s \u00e0 partir d'une URL ou d'un fichier XML local");
		// Finish stays disabled until a file has been parsed successfully.
		setPageComplete(false);
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		importWizardComposite = new ImportWizardComposite(parent, SWT.NONE);

		// Called with the composite as parent, getTextControl returns the text widget the editor
		// already created, so the listener sees every edit, typed or browsed.
		importWizardComposite.getEditor().getTextControl(importWizardComposite).addModifyListener(
				new ModifyListener() {
					@Override
					public void modifyText(ModifyEvent e) {
						// Resetting first means a path that no longer parses leaves the page
						// incomplete and the table empty.
						setPageComplete(false);

						// On nettoie l'affichage des serveurs
						importWizardComposite.getTable().clearPetalsServerTable();

						String filePath = importWizardComposite.getEditor().getStringValue();

						filePath = StringUtils.miseEnFormeUrl(filePath);

						if (StringUtils.isNotEmpty(filePath)) {

							// On parse
							Document docFichierAnnuaire = XmlUtils.xmlParsing(importWizardComposite
									.getEditor().getStringValue());
							// A null document leaves the page incomplete with an empty table.
							if (docFichierAnnuaire != null) {
								importWizardComposite.addServerLines(docFichierAnnuaire);
								setPageComplete(true);
							}

						}
					}
				});
		setControl(importWizardComposite);
	}

	/**
	 * Valid only after createControl has created the composite.
	 */
	public FileFieldEditor getEditor() {
		return importWizardComposite.getEditor();
	}

	/**
	 * @return the importWizardComposite
	 */
	public ImportWizardComposite getImportWizardComposite() {
		// Null until createControl has run.
		return importWizardComposite;
	}

}
