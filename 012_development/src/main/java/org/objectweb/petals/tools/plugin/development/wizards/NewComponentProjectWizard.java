/*
 * Creates a new binding component or service engine project. init loads two lists of
 * customizations, one per kind, before any page exists. The composite on the main page then
 * switches the kind and resets the chosen index, and getSpecificTypesList returns the list that
 * matches the current kind. performFinish copies the page's answers into a
 * JobWizardProjectCreation and schedules it in the background. The override of addPage keeps any
 * page from being added twice.
 */
package org.objectweb.petals.tools.plugin.development.wizards;

import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.IWorkbench;
import org.objectweb.petals.tools.plugin.development.Activator;
import org.objectweb.petals.tools.plugin.development.actions.JobWizardProjectCreation;
import org.objectweb.petals.tools.plugin.development.constants.Constants;
import org.objectweb.petals.tools.plugin.development.constants.ESBDevPrefConstants;
import org.objectweb.petals.tools.plugin.development.constants.ProjectType;
import org.objectweb.petals.tools.plugin.development.constants.Wizards;
import org.objectweb.petals.tools.plugin.development.wizards.models.WizardCustomizationModel;

/**
 * New binding component or service engine project, built on the component framework, with an
 * optional customization of its kind.
 */
public class NewComponentProjectWizard extends AbstractNewJBIProjectWizard {

    private NewComponentProjectWizardPage mainPage;

    private List<WizardCustomizationModel> bcTypesList;

    private List<WizardCustomizationModel> seTypesList;

    /**
     * Starts true to match the binding component radio button, which the composite preselects and
     * reports as soon as it is built.
     */
    private boolean bindingComponent = true;

    /**
     * -1 means no customization; the composite sets it back to -1 whenever the kind changes,
     * because an old index would point into the other list.
     */
    private int specificTypesIndex = -1;

    @Override
    public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
        super.init(workbench, currentSelection);
        setWindowTitle(Messages.NewComponentProjectWizard_0);
        // These lists must be loaded before addPages builds the page, because the composite reads
        // getSpecificTypesList while it is being constructed.
        this.bcTypesList = BusinessCommon.searchForCustomExtensions(Wizards.WIZARD_CUSTOM_BC);
        this.seTypesList = BusinessCommon.searchForCustomExtensions(Wizards.WIZARD_CUSTOM_SE);
    }

    @Override
    public void addPages() {
        this.mainPage = new NewComponentProjectWizardPage(Messages.NewComponentProjectWizard_1, this);
        addPage(this.mainPage);
    }

    /**
     * A customization page is added once, however often it is chosen.
     */
    @Override
    public void addPage(IWizardPage page) {
        // Pages are compared by identity, so the same customization page instance chosen several
        // times is added only once.
        for (IWizardPage current : getPages()) {
            if (current == page) {
                return;
            }
        }
        super.addPage(page);
    }

    /**
     * @return the customizations of the chosen kind
     */
    public List<WizardCustomizationModel> getSpecificTypesList() {
        return this.bindingComponent ? this.bcTypesList : this.seTypesList;
    }

    public void setSpecificTypesIndex(int specificTypesIndex) {
        this.specificTypesIndex = specificTypesIndex;
    }

    public void setBindingComponent(boolean bindingComponent) {
        this.bindingComponent = bindingComponent;
    }

    @Override
    public boolean performFinish() {
        JobWizardProjectCreation job = new JobWizardProjectCreation();
        String name = this.mainPage.getProjectName();
        // The group id falls back to the project name. For example, a namespace of "  " trims to
        // an empty string, so a project named "my-bc" gets group id "my-bc".
        String group = name;
        String tmp = this.mainPage.getBcComposite().getMavenComposite().getNamespace();
        if (tmp != null && tmp.trim().length() > 0) {
            group = tmp.trim();
        }
        job.setNewProjectHandle(this.mainPage.getProjectHandle());
        job.setProjectType(this.bindingComponent ? ProjectType.BINDING : ProjectType.ENGINE);
        job.setUseDefaultUri(this.mainPage.useDefaults());
        job.setLocationUri(this.mainPage.getLocationURI());
        job.setCreateComponentFile(this.mainPage.isComponentToGenerate());
        job.setCdkArtifact(Constants.PetalsComponentFramework.PCF_201);
        job.setSpecificTypesList(getSpecificTypesList());
        job.setSpecificTypesIndex(this.specificTypesIndex);
        // the class and package names come from the Maven ids, so they are always given
        job.setMavenArtifactId(name);
        job.setMavenGroupId(group);
        // Version and packaging are passed only when the Maven build preference is on; otherwise
        // the job gets neither.
        if (Activator.getDefault().getPluginPreferences().getBoolean(ESBDevPrefConstants.USE_MAVEN_FOR_BUILDING_NAME)) {
            job.setMavenVersion(this.mainPage.getBcComposite().getMavenComposite().getVersion());
            job.setMavenPackaging(Constants.ArtifactsType.JBI_COMPONENT);
        }
        // Locking the workspace root keeps other workspace changes from running alongside the
        // creation, and setUser marks the job as started by the user.
        job.setRule(ResourcesPlugin.getWorkspace().getRoot());
        job.setUser(true);
        job.schedule();
        // Returns at once so the dialog closes; the project is created later by the scheduled job.
        return true;
    }
}
