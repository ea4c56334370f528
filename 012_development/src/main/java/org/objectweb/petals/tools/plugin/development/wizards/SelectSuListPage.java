/*
 * Shows a service assembly composite as this page's control and fills its table with the
 * workspace's service units when the control is created.
 */
package org.objectweb.petals.tools.plugin.development.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.WizardsUtils;

/**
 * Wizard page listing the service units of the workspace to check.
 */
public class SelectSuListPage extends WizardPage {

    private NewServiceAssemblyProjectWizardComposite saComposite;

    public SelectSuListPage(String pageName) {
        super(pageName);
        setTitle(pageName);
    }

    @Override
    public void createControl(Composite parent) {
        this.saComposite = new NewServiceAssemblyProjectWizardComposite(parent, SWT.NONE);
        // The units are read once, here, so units created after the page opens are not listed.
        this.saComposite.fillSuTable(WizardsUtils.getSuFromWorkspace());
        setControl(this.saComposite);
    }

    /**
     * Null until createControl has run.
     */
    public NewServiceAssemblyProjectWizardComposite getSaComposite() {
        return this.saComposite;
    }
}
