/*
 * Supplies the file transfer service unit wizard with its extension page and with the step that
 * fills a new project. Wizard code first stores its chosen data through the static setters. These
 * fields are shared by every instance and stay null until set. addSpecificRessourcesToProject then
 * writes the JBI descriptor from that data, writes the POM for the resolved component version and
 * cleans the classpath, in that order.
 */
package org.objectweb.petals.tools.plugin.development.wizard.su.filetransfer.customization;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.IWizardPage;
import org.objectweb.petals.tools.plugin.development.wizard.su.filetransfer.beans.ProvidedSuBean;
import org.objectweb.petals.tools.plugin.development.wizard.su.filetransfer.business.ProjectUtils;
import org.objectweb.petals.tools.plugin.development.wizards.interfaces.IWizardCustomization;
import org.objectweb.petals.tools.plugin.development.wizards.models.ProvidedSuBeans;

public class FileTransferWizardCustomization implements IWizardCustomization {

    /**
     * Shared state that setData writes and addSpecificRessourcesToProject reads; a later setData
     * call replaces these values for every instance.
     */
    private static List<ProvidedSuBean> suList;

    private static ProvidedSuBeans suBean;

    private static String directoryName;

    private static Boolean consumes;

    private static String componentVersion;

    private ExtensionsWizardPage extensionPage;

    @Override
    public void addSpecificRessourcesToProject(final IProject project,
            final IProgressMonitor progressMonitor) throws CoreException {
        progressMonitor.worked(13);
        progressMonitor.subTask(Messages.FileTransferWizardCustomization_0);
        // Uses whatever setData last stored, so setData must run before this method.
        ProjectUtils.processJbi(project, "/jbiConsumesXml", consumes, //$NON-NLS-1$
                suList, suBean, directoryName);
        // The stored string is matched exactly against the enum's versions: "2.0" gives FT_20,
        // while null or an unlisted string such as "3.0" gives null and so falls back to FT_14.
        Version version = Version.getVersion(componentVersion);
        if (version == null) {
            // Fall back to the default version
            version = Version.getVersion(Version.DEFAULT);
        }
        ProjectUtils.processPom(project, version);
        ProjectUtils.processCleanClasspath(project);
    }

    @Override
    public IWizardPage getExtensionsWizardPage() {
        // Creates the page on the first request only, so later calls return the same page object
        // and keep its state.
        if (this.extensionPage == null) {
            this.extensionPage = new ExtensionsWizardPage(
                    getExtensionPageName());
        }
        return this.extensionPage;
    }

    @Override
    public String getExtensionPageName() {
        return ExtensionsWizardPage.NAME;
    }

    /**
     * The version of the file transfer component the unit depends on.
     */
    public static void setComponentVersion(final String componentVersion) {
        FileTransferWizardCustomization.componentVersion = componentVersion;
    }

    /**
     * The primitive consumes is boxed into the Boolean field; the list, beans and directory name
     * are stored as given.
     */
    public static void setData(final boolean consumes,
            final List<ProvidedSuBean> suList, final ProvidedSuBeans suBean,
            final String directoryName) {
        FileTransferWizardCustomization.consumes = consumes;
        FileTransferWizardCustomization.suList = suList;
        FileTransferWizardCustomization.suBean = suBean;
        FileTransferWizardCustomization.directoryName = directoryName;
    }
}
