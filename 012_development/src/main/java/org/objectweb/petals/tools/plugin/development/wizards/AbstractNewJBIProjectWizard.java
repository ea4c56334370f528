package org.objectweb.petals.tools.plugin.development.wizards;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

/**
 * A new JBI project wizard. Its pages hold several alternative ways (customization pages of
 * which one is shown), so only the pages on the way the user takes must be complete to finish.
 */
public abstract class AbstractNewJBIProjectWizard extends BasicNewProjectResourceWizard {

    @Override
    public boolean canFinish() {
        // The pages are walked by getNextPage from the start page, so pages on a way the user did
        // not take are not checked. The chain must end with null, or this loop never ends.
        for (IWizardPage page = getStartingPage(); page != null; page = page.getNextPage()) {
            if (!page.isPageComplete()) {
                return false;
            }
        }
        return true;
    }
}
