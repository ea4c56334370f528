/*
 * Registers default values in the plug-in's preference store, which readers such as the preference
 * page fall back to while the user has set nothing.
 */
package org.objectweb.petals.tools.plugin.development.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.objectweb.petals.tools.plugin.development.constants.ESBDevPrefConstants;

/**
 * Class used to initialize default preference values.
 */
public class ESBDevelopmentPreferencesInitializer extends AbstractPreferenceInitializer {

    public void initializeDefaultPreferences() {
        IPreferenceStore store = org.objectweb.petals.tools.plugin.development.Activator.getDefault()
                .getPreferenceStore();
        // With both paths empty and Maven building on by default, the preference page reports an
        // error until a Maven command is entered.
        store.setDefault(ESBDevPrefConstants.JBI_XSD_PATH_NAME, "");  //$NON-NLS-1$
        store.setDefault(ESBDevPrefConstants.MAVEN_CMD_NAME, "");  //$NON-NLS-1$
        store.setDefault(ESBDevPrefConstants.USE_MAVEN_FOR_BUILDING_NAME, true);
        store.setDefault(ESBDevPrefConstants.MAVEN_PETALS_PLUGIN_VERSION_NAME, "1.1.0"); //$NON-NLS-1$
        store.setDefault(ESBDevPrefConstants.OBJECTWEB_MAVEN_REPO_NAME, true);
    }
}
