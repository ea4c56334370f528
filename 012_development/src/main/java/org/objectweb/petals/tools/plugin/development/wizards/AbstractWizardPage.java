package org.objectweb.petals.tools.plugin.development.wizards;

import org.eclipse.jface.wizard.WizardPage;

/**
 * A wizard page whose subclasses tell whether what was typed is complete.
 */
public abstract class AbstractWizardPage extends WizardPage {

    public AbstractWizardPage(String pageName) {
        super(pageName);
    }

    /**
     * @return true when the page can be finished
     */
    public boolean validatePage() {
        // This only reports the result; it never calls setPageComplete.
        return doValidatePage();
    }

    protected abstract boolean doValidatePage();
}
