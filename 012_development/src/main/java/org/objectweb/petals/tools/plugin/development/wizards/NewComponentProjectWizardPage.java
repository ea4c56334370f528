/*
 * Adds a component-type combo below the standard project name and location fields, and uses the
 * combo's value to pick the page that follows this one. The selection listener and the modify
 * listener each reset the state, then scan the wizard's specific-types list for an entry whose
 * project type equals the combo value. On a match they store that entry's extension page as the
 * next page, record its position on the wizard and add the page to the wizard. After each change,
 * page completeness is recomputed from the base class validation.
 */
package org.objectweb.petals.tools.plugin.development.wizards;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.objectweb.petals.tools.plugin.development.wizards.models.WizardCustomizationModel;

public class NewComponentProjectWizardPage extends WizardNewProjectCreationPage {

	/**
	 * Returned by getNextPage; stays null while the combo value matches no entry, so the page then
	 * offers no following page.
	 */
	private IWizardPage nextPage;
	
	private NewComponentProjectWizard wizard;
	
	private NewComponentProjectWizardComposite bcComposite;
	
	public NewComponentProjectWizardPage(String pageName, NewComponentProjectWizard wizard) {
		super(pageName);
		this.wizard = wizard;
		
		setTitle(pageName);
		setDescription(Messages.NewComponentProjectWizardPage_0);
		
		// Starts incomplete so the wizard cannot advance before validatePage has run on a combo
		// change.
		setPageComplete(false);
	}

	public void createControl(Composite parent) {
		// The base class creates the page control; the composite below is parented to
		// getControl(), so this call must come first.
		super.createControl(parent);
		
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		
		bcComposite = new NewComponentProjectWizardComposite((Composite) getControl(), SWT.NONE, wizard);
		bcComposite.setLayoutData(gridData);
		
		bcComposite.getSpecificCombo().addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				final int idSelItem = ((Combo) e.getSource()).getSelectionIndex();
				final String nameSelItem = ((Combo) e.getSource()).getItem(idSelItem);
				
				// Reset before the scan so a value that matches nothing leaves no stale page or
				// index from an earlier choice.
				nextPage = null;
				wizard.setSpecificTypesIndex(-1);
				
				int i = 0;
				for (final WizardCustomizationModel current : wizard.getSpecificTypesList()) {
					// If two entries share a name, the later match overwrites both the next page
					// and the index.
					if (current.getSpecificProjectType().equals(nameSelItem)) {
						nextPage = current.getSpecificCustomization().getExtensionsWizardPage();
						wizard.setSpecificTypesIndex(i);
						wizard.addPage(nextPage);
					}
					i++;
				}
				
				setPageComplete(validatePage());
			}
		});
		
		// Reads the combo's text rather than the selected item, so text changes that raise no
		// selection event still update the next page and index.
		bcComposite.getSpecificCombo().addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent e) {
				final String nameSelItem = ((Combo) e.getSource()).getText();
				
				wizard.setSpecificTypesIndex(-1);
				nextPage = null;
				
				int i = 0;
				for (final WizardCustomizationModel current : wizard.getSpecificTypesList()) {
					if (current.getSpecificProjectType().equals(nameSelItem)) {
						nextPage = current.getSpecificCustomization().getExtensionsWizardPage();
						wizard.setSpecificTypesIndex(i);
						wizard.addPage(nextPage);
					}
					i++;
				}
				
				setPageComplete(validatePage());
			}
		});
	}
	
	public IProject getProjectHandle() {
		return super.getProjectHandle();
	}
	
	/**
	 * Replaces the wizard's default page order with the page chosen from the combo.
	 */
	public IWizardPage getNextPage() {
		return nextPage;
	}
	
	public NewComponentProjectWizardComposite getBcComposite() {
		return bcComposite;
	}

	/**
	 * Delegates to the composite, so it may be called only after createControl has built it.
	 */
	public boolean isComponentToGenerate() {
		return bcComposite.isComponentToGenerate();
	}
}
