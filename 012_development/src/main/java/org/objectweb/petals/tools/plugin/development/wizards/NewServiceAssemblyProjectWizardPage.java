/*
 * Extends the standard new-project page with an optional Maven id composite and the service-unit
 * selection composite. The plugin preferences are read once, in the constructor. In createControl,
 * the Maven composite is built only when Maven building is enabled, so getMavenComposite can
 * return null. The unit table is filled once from the workspace when the control is created.
 */
package org.objectweb.petals.tools.plugin.development.wizards;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.objectweb.petals.tools.plugin.development.Activator;
import org.objectweb.petals.tools.plugin.development.constants.ESBDevPrefConstants;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.WizardsUtils;

public class NewServiceAssemblyProjectWizardPage extends WizardNewProjectCreationPage {

	private NewServiceAssemblyProjectWizardComposite saComposite;
	private MavenIdComposite mavenComposite = null;
	private Preferences prefs;

	public NewServiceAssemblyProjectWizardPage(String pageName) {
		super(pageName);

		setTitle(pageName);
		setDescription(Messages.NewServiceAssemblyProjectWizardPage_0);

		// Starts incomplete so Finish stays disabled until the base class has validated the name
		// and location.
		setPageComplete(false);
		
		prefs = Activator.getDefault().getPluginPreferences();
	}

	public void createControl(Composite parent) {
		super.createControl(parent);
		GridData gd = null;

		// Without this preference no Maven composite is built, and callers must handle a null
		// getMavenComposite().
		if (prefs.getBoolean(ESBDevPrefConstants.USE_MAVEN_FOR_BUILDING_NAME)) {
			gd = new GridData();
			gd.horizontalAlignment = GridData.FILL;
			gd.grabExcessHorizontalSpace = true;

			mavenComposite = new MavenIdComposite((Composite) getControl(), SWT.NONE);
			mavenComposite.setLayoutData(gd);
		}

		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = GridData.FILL;
		gd.grabExcessVerticalSpace = true;

		// Fills both directions so the unit table takes the space left below the other fields.
		saComposite = new NewServiceAssemblyProjectWizardComposite((Composite) getControl(), SWT.NONE);
		saComposite.setLayoutData(gd);
		// Filled only here, so units added to the workspace after the page opens are not listed.
		saComposite.fillSuTable(WizardsUtils.getSuFromWorkspace());
	}

	public IProject getProjectHandle() {
		return super.getProjectHandle();
	}

	public NewServiceAssemblyProjectWizardComposite getSaComposite() {
		return saComposite;
	}



	/**
	 * Null when Maven building is off, or before createControl has run.
	 */
	public MavenIdComposite getMavenComposite() {
		return mavenComposite;
	}
}
