/*
 * Plugs the SOAP page into the new service unit wizard and, when the project is created, rewrites
 * it from what the page stored. The page must be requested through getExtensionsWizardPage before
 * addSpecificRessourcesToProject runs, because that method reads its services and version from the
 * same instance.
 */
package org.objectweb.petals.tools.plugin.development.wizard.su.soap.customization;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.IWizardPage;
import org.objectweb.petals.tools.plugin.development.wizard.su.soap.business.ProjectUtils;
import org.objectweb.petals.tools.plugin.development.wizards.interfaces.IWizardCustomization;

/**
 * SOAP customization of the new service unit wizard: the unit consumes the services chosen on its
 * page and exposes them at their addresses through the SOAP binding component.
 */
public class SoapWizardCustomization implements IWizardCustomization {

    /**
     * Null until getExtensionsWizardPage first runs.
     */
    private ExtensionsWizardPage extensionPage;

    @Override
    public void addSpecificRessourcesToProject(IProject newProject, IProgressMonitor progressMonitor)
            throws CoreException {
        progressMonitor.subTask(Messages.SoapWizardCustomization_0);
        // The steps run in a fixed order: the jbi.xml from the checked services, then the pom
        // dependency for the version named on the page, then the classpath cleanup.
        ProjectUtils.processJbi(newProject, "/jbiSoapXml", this.extensionPage.getConsumedServices()); //$NON-NLS-1$
        ProjectUtils.processPom(newProject, Version.getVersion(this.extensionPage.getVersion()));
        ProjectUtils.processCleanClasspath(newProject);
    }

    @Override
    public IWizardPage getExtensionsWizardPage() {
        // Created once, so the wizard and the creation step share one page and its stored values.
        if (this.extensionPage == null) {
            this.extensionPage = new ExtensionsWizardPage(getExtensionPageName());
        }
        return this.extensionPage;
    }

    @Override
    public String getExtensionPageName() {
        return Messages.ExtensionsWizardPage_0;
    }
}
