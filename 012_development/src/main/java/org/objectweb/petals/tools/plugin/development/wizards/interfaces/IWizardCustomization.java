package org.objectweb.petals.tools.plugin.development.wizards.interfaces;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Interface to add specific extensions wizard.
 * 
 */
public interface IWizardCustomization {
    /**
     * Add specific ressources to current project type.
     * 
     * @param newProject current project created
     * @param progressMonitor current monitor of job
     * @throws CoreException
     */
    void addSpecificRessourcesToProject(IProject newProject,
            IProgressMonitor progressMonitor) throws CoreException;

    /**
     * Get page to add to wizard.
     * 
     * @return Extensions wizard page
     */
    IWizardPage getExtensionsWizardPage();

    /**
     * Get page name.
     * @return Extensions wizard page name
     */
    String getExtensionPageName();
}
