package org.objectweb.petals.tools.plugin.development.wizards;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * First page of the new service unit wizard: the project, its Maven id and what the unit targets.
 * The next page is the chosen customization's page, or the page describing the services when
 * none is chosen.
 */
public class NewServiceUnitProjectWizardPage extends WizardNewProjectCreationPage {

    private NewServiceUnitProjectWizard wizard;

    private NewServiceUnitProjectWizardComposite suComposite;

    public NewServiceUnitProjectWizardPage(String pageName, NewServiceUnitProjectWizard wizard) {
        super(pageName);
        this.wizard = wizard;
        setTitle(pageName);
        setDescription(Messages.NewServiceUnitProjectWizardPage_0);
        // The page starts incomplete, so Finish stays off until its validation marks it complete.
        setPageComplete(false);
    }

    @Override
    public void createControl(Composite parent) {
        super.createControl(parent);
        // getControl is the composite built by super.createControl, so these widgets go below its
        // project fields.
        this.suComposite = new NewServiceUnitProjectWizardComposite((Composite) getControl(), SWT.NONE, this.wizard);
        this.suComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }

    public NewServiceUnitProjectWizardComposite getSuComposite() {
        return this.suComposite;
    }

    @Override
    public IWizardPage getNextPage() {
        // getNextPage is only followed for a chosen customization with a valid index; -1 means
        // none is selected.
        if (this.suComposite.isExtensionResource() && this.wizard.getSpecificTypesIndex() > -1) {
            return this.wizard.getSpecificTypesList().get(this.wizard.getSpecificTypesIndex())
                    .getSpecificCustomization().getExtensionsWizardPage();
        }
        if (this.suComposite.isNoneResource()) {
            return this.wizard.suBlankPage;
        }
        // A workspace component needs no further page. canFinish then checks only this page.
        return null;
    }
}
