/*
 * Wizard for a service unit project. init loads the custom "SU" extensions and sets the
 * chosen-type index to -1. addPages then adds the main page, a blank customization page and each
 * extension's page, so init must run first. Pages report the user's choices back through the
 * setters: the type index, the workspace component name, and the unit list with its consumes flag.
 * performFinish reads the main page's resource choice and passes only the matching state to a
 * scheduled JobWizardProjectCreation.
 */
package org.objectweb.petals.tools.plugin.development.wizards;

import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.objectweb.petals.tools.plugin.development.Activator;
import org.objectweb.petals.tools.plugin.development.actions.JobWizardProjectCreation;
import org.objectweb.petals.tools.plugin.development.constants.ESBDevPrefConstants;
import org.objectweb.petals.tools.plugin.development.constants.ProjectType;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.WizardsUtils;
import org.objectweb.petals.tools.plugin.development.maven.ArtifactInformation;
import org.objectweb.petals.tools.plugin.development.wizards.custom.ServiceUnitCustomizationWizardPage;
import org.objectweb.petals.tools.plugin.development.wizards.models.ProvidedSuBean;
import org.objectweb.petals.tools.plugin.development.wizards.models.WizardCustomizationModel;

public class NewServiceUnitProjectWizard extends AbstractNewJBIProjectWizard {

	/**
	 * Extensions found in init; specificTypesIndex is a position in this list.
	 */
	private List<WizardCustomizationModel> specificTypesList;

	/**
	 * Unit beans passed with the consumes flag when no resource source is chosen.
	 */
	private List<ProvidedSuBean> suList;

	private boolean consumes;

	/**
	 * -1 means no extension type is chosen.
	 */
	private int specificTypesIndex;

	/**
	 * Set by a page and resolved to a workspace component only when a workspace resource is
	 * chosen.
	 */
	private String workspaceComponentName;

	private NewServiceUnitProjectWizardPage mainPage;

	protected ServiceUnitCustomizationWizardPage suBlankPage;

	public NewServiceUnitProjectWizard() {
		super();
	}

	public void addPages() {
		mainPage = new NewServiceUnitProjectWizardPage(Messages.NewServiceUnitProjectWizard_0, this);
		addPage(mainPage);

		suBlankPage = new ServiceUnitCustomizationWizardPage(Messages.NewServiceUnitProjectWizard_1, this);
		addPage(suBlankPage);

		// Every extension page is registered up front, and the component-type page directs
		// navigation to the one chosen.
		for (WizardCustomizationModel wizard : specificTypesList) {
			addPage(wizard.getSpecificCustomization().getExtensionsWizardPage());
		}
	}

	public int getSpecificTypesIndex() {
		return specificTypesIndex;
	}

	public List<WizardCustomizationModel> getSpecificTypesList() {
		return specificTypesList;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		super.init(workbench, currentSelection);
		setWindowTitle(Messages.NewServiceUnitProjectWizard_2);

		specificTypesList = BusinessCommon.searchForCustomExtensions("SU");		

		// Reset on every init so a reused wizard starts with no type chosen.
		specificTypesIndex = -1;
	}

	@Override
	public boolean performFinish() {

		JobWizardProjectCreation job = new JobWizardProjectCreation();

		// As in the assembly wizard, a blank namespace makes the project name serve as the group
		// id.
		String name = mainPage.getProjectName();
		String group = name;
		String tmp = mainPage.getSuComposite().getMavenComposite().getNamespace();
		if (tmp != null && tmp.trim().length() > 0) {
			group = tmp;
		}

		job.setNewProjectHandle(mainPage.getProjectHandle());
		job.setProjectType(ProjectType.SU);
		job.setUseDefaultUri(mainPage.useDefaults());
		job.setLocationUri(mainPage.getLocationURI());		
		
		// The branches are checked in order and the first true one decides what the job gets; if
		// none is true, no dependency, extension type or unit list is passed.
		if (mainPage.getSuComposite().isWorkspaceResource()) {
			final ArtifactInformation info = WizardsUtils.getComponentFromWorkspace(workspaceComponentName);
			job.addDependency(info);
		} else if (mainPage.getSuComposite().isExtensionResource()) {
			job.setSpecificTypesList(specificTypesList);
			job.setSpecificTypesIndex(specificTypesIndex);
		} else if (mainPage.getSuComposite().isNoneResource()) {
			job.setSuList(suList, consumes);
		}

		// The job takes the package folders from the group id even without Maven.
		job.setMavenArtifactId(name);
		job.setMavenGroupId(group);
		if (Activator.getDefault().getPluginPreferences().getBoolean(ESBDevPrefConstants.USE_MAVEN_FOR_BUILDING_NAME)) {
			job.setMavenVersion(mainPage.getSuComposite().getMavenComposite().getVersion());
			job.setMavenPackaging("jbi-service-unit");
		}

		// Locks the workspace root for the duration of creation and shows progress to the user;
		// true is returned before the job finishes.
		job.setRule(ResourcesPlugin.getWorkspace().getRoot());
		job.setUser(true);
		job.schedule();

		return true;
	}


	public void setSpecificTypesIndex(int specificTypesIdex) {
		this.specificTypesIndex = specificTypesIdex;
	}

	public void setWorkspaceComponentName(String workspaceComponentName) {
		this.workspaceComponentName = workspaceComponentName;
	}

	/**
	 * The list and flag are stored together and passed to the job together at finish.
	 */
	public void setSuList(List<ProvidedSuBean> list, boolean consumes) {
		this.suList = list;
		this.consumes = consumes;
	}
}
