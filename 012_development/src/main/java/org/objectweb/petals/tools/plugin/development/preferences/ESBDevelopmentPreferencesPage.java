/*
 * Preference page for the jbi.xsd path, Maven building, the Maven command, the Petals Maven plugin
 * version and a repository flag. createFieldEditors builds the editors on the plug-in's store.
 * initialize loads their values, then enables the three Maven-dependent editors only when Maven
 * building is checked. propertyChange keeps that enablement in step with the checkbox and rechecks
 * validity after each value change. checkState blocks the page while Maven is on and the command
 * is empty.
 */
package org.objectweb.petals.tools.plugin.development.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.objectweb.petals.tools.plugin.development.constants.ESBDevPrefConstants;

/**
 * This class represents a preference page that is contributed to the Preferences dialog.
 * <p>
 * This page is used to modify preferences only. They are stored in the preference store that belongs to the main plug-in
 * class. That way, preferences can be accessed directly via the preference store.
 */
public class ESBDevelopmentPreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    /**
     * Browse button label shared by both file editors, read from the bundle when the page object
     * is created.
     */
    private String browse = Messages.ESBDevelopmentPreferencesPage_0;
    private FileFieldEditor ffeJbiXsd;
    private FileFieldEditor ffeMvn;
    private BooleanFieldEditor bfeUseMavenForBuilding;
    private StringFieldEditor sfeMavenPetalsPluginVersion;
    private BooleanFieldEditor bfeOWMavenRepo;

     /**
     * Constructor
     */
    public ESBDevelopmentPreferencesPage() {
        // GRID puts each field editor on its own grid row.
        super(GRID);
        // Binds the editors to the store that holds the initializer's defaults.
        setPreferenceStore(org.objectweb.petals.tools.plugin.development.Activator.getDefault().getPreferenceStore());
        setDescription(Messages.ESBDevelopmentPreferencesPage_1);
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Runs after super.initialize loads stored values, so the checkbox reflects the saved
        // setting; createFieldEditors has already run, so the editors exist.
        ffeMvn.setEnabled(bfeUseMavenForBuilding.getBooleanValue(), getFieldEditorParent());
        sfeMavenPetalsPluginVersion.setEnabled(bfeUseMavenForBuilding.getBooleanValue(), getFieldEditorParent());
        bfeOWMavenRepo.setEnabled(bfeUseMavenForBuilding.getBooleanValue(), getFieldEditorParent());
    }

    @Override
    protected void createFieldEditors() {
        this.ffeJbiXsd = new FileFieldEditor(ESBDevPrefConstants.JBI_XSD_PATH_NAME, ESBDevPrefConstants.JBI_XSD_PATH_LABEL, getFieldEditorParent());
        this.ffeJbiXsd.setChangeButtonText(browse);
        // Limits the browse dialog filter to the pattern jbi.xsd.
        this.ffeJbiXsd.setFileExtensions(new String[] { "jbi.xsd" }); //$NON-NLS-1$
        addField(this.ffeJbiXsd);
        // Added before the three editors it controls; addField order sets their on-screen order.
        this.bfeUseMavenForBuilding = new BooleanFieldEditor(ESBDevPrefConstants.USE_MAVEN_FOR_BUILDING_NAME,
                ESBDevPrefConstants.USE_MAVEN_FOR_BUILDING_LABEL, getFieldEditorParent());
        addField(this.bfeUseMavenForBuilding);
        this.ffeMvn = new FileFieldEditor(ESBDevPrefConstants.MAVEN_CMD_NAME, ESBDevPrefConstants.MAVEN_CMD_LABEL, getFieldEditorParent());
        this.ffeMvn.setChangeButtonText(browse);
        addField(this.ffeMvn);
        this.sfeMavenPetalsPluginVersion = new StringFieldEditor(ESBDevPrefConstants.MAVEN_PETALS_PLUGIN_VERSION_NAME,
                ESBDevPrefConstants.MAVEN_PETALS_PLUGIN_VERSION_LABEL, getFieldEditorParent());
        addField(this.sfeMavenPetalsPluginVersion);
        this.bfeOWMavenRepo = new BooleanFieldEditor(ESBDevPrefConstants.OBJECTWEB_MAVEN_REPO_NAME,
                ESBDevPrefConstants.OBJECTWEB_MAVEN_REPO_LABEL, getFieldEditorParent());
        addField(this.bfeOWMavenRepo);
    }

    @Override
    protected void checkState() {
        // Lets the base class validate every field editor first; if one is invalid, its message
        // stays and the Maven check is skipped.
        super.checkState();
        if (!this.isValid()) {
            return;
        }
        
        // Default no message and valid
        setErrorMessage(null);
        // Reset before the Maven check so an earlier Maven error clears once the command is filled
        // in or Maven is turned off.
        setValid(true);
        
        // If not using Maven we do nothing
        if (this.bfeUseMavenForBuilding.getBooleanValue()) {
            // If mvn is empty then there is a problem
            if (this.ffeMvn.getStringValue().length() == 0) {
                // For example, Maven on with command "" gives length 0 and makes the page invalid,
                // while Maven off with "" passes.
                setErrorMessage(Messages.ESBDevelopmentPreferencesPage_3);
                setValid(false);
            }
        }
    }

    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        super.propertyChange(event);
        // if the field value changes we check state
        if (event.getProperty().equals(FieldEditor.VALUE)) {
            // Only the Maven checkbox changes the enabled state of the dependent editors.
            if (event.getSource() == bfeUseMavenForBuilding) {
                ffeMvn.setEnabled(bfeUseMavenForBuilding.getBooleanValue(), getFieldEditorParent());
                sfeMavenPetalsPluginVersion.setEnabled(bfeUseMavenForBuilding.getBooleanValue(), getFieldEditorParent());
                bfeOWMavenRepo.setEnabled(bfeUseMavenForBuilding.getBooleanValue(), getFieldEditorParent());
            }
            // Rechecked on every value change, so unchecking Maven with an empty command makes the
            // page valid again.
            this.checkState();
        }
    }

    /**
     * Nothing to prepare from the workbench because the store is set in the constructor.
     */
    public void init(final IWorkbench workbench) {
    }
    
}
