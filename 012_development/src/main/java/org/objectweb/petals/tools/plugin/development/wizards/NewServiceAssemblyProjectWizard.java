/*
 * Wizard with a single page that collects a service assembly's name, location, Maven ids and
 * selected service units. When the user finishes, performFinish copies these values into a
 * JobWizardProjectCreation and schedules it as a background job. It returns true without waiting
 * for the job, so the dialog closes while the project is still being created.
 */
package org.objectweb.petals.tools.plugin.development.wizards;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;
import org.objectweb.petals.tools.plugin.development.Activator;
import org.objectweb.petals.tools.plugin.development.actions.JobWizardProjectCreation;
import org.objectweb.petals.tools.plugin.development.constants.ESBDevPrefConstants;
import org.objectweb.petals.tools.plugin.development.constants.ProjectType;

public class NewServiceAssemblyProjectWizard extends BasicNewProjectResourceWizard {

	private NewServiceAssemblyProjectWizardPage mainPage;
	

	public void addPages() {
		mainPage = new NewServiceAssemblyProjectWizardPage(Messages.NewServiceAssemblyProjectWizard_0);
		super.addPage(mainPage);
		
	}

	public boolean performFinish() {
		
		final JobWizardProjectCreation job = new JobWizardProjectCreation();
		String name = mainPage.getProjectName();
		// The group id falls back to the project name: for project "mySA" with a blank namespace
		// the group is "mySA", and with namespace "org.demo" it is "org.demo".
		String group = name;
		// the Maven composite only exists when Maven building is enabled
		String tmp = mainPage.getMavenComposite() != null ? mainPage.getMavenComposite().getNamespace() : null;
		if (tmp != null && tmp.trim().length() > 0) {
			group = tmp;
		}

		job.setNewProjectHandle(mainPage.getProjectHandle());
		job.setProjectType(ProjectType.SA);
		job.setUseDefaultUri(mainPage.useDefaults());
		job.setLocationUri(mainPage.getLocationURI());
		// -1 means no specific customization type, since assemblies have none.
		job.setSpecificTypesIndex(-1);
		// Only the units whose rows are checked in the page's table become dependencies.
		job.setDependencies(mainPage.getSaComposite().getSelectedSuList());
		
		// This is the same preference that made the page create the Maven composite.
		// The job names the assembly after the artifact id even without Maven.
		job.setMavenArtifactId(name);
		job.setMavenGroupId(group);
		if (Activator.getDefault().getPluginPreferences().getBoolean(ESBDevPrefConstants.USE_MAVEN_FOR_BUILDING_NAME)) {
			job.setMavenVersion(mainPage.getMavenComposite().getVersion());
			job.setMavenPackaging("jbi-service-assembly");
		}
		// Locking the workspace root stops other workspace-modifying jobs from running at the same
		// time as project creation.
		job.setRule(ResourcesPlugin.getWorkspace().getRoot());
		// Marks the job as user-initiated so its progress is shown to the user.
		job.setUser(true);
		job.schedule();
		
		return true;
	}
	
	public NewServiceAssemblyProjectWizard() {
		super();
	}
	
	public void init(IWorkbench workbench, IStructuredSelection currentSelection)
	{
		super.init(workbench, currentSelection);
		// Set after super.init so this title replaces any title the base wizard sets.
		setWindowTitle(Messages.NewServiceAssemblyProjectWizard_1);
	}
}
