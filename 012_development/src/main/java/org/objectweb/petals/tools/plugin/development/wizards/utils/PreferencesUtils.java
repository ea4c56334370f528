/*
 * Reads the Maven command string stored in this plugin's preferences under
 * ESBDevPrefConstants.MAVEN_CMD_NAME, fetching it afresh on each call so later preference edits
 * are seen.
 */
package org.objectweb.petals.tools.plugin.development.wizards.utils;

import org.eclipse.core.runtime.Preferences;
import org.objectweb.petals.tools.plugin.development.Activator;
import org.objectweb.petals.tools.plugin.development.constants.ESBDevPrefConstants;

/**
 * Utilities to use Preferences for wizard.
 * 
 */
public class PreferencesUtils {

    public static String getMavenCommand() {
        // Get preference for maven command
        Preferences prefs = Activator.getDefault().getPluginPreferences();
        String mavenCmd = prefs.getString(ESBDevPrefConstants.MAVEN_CMD_NAME);
        return mavenCmd;
    }

}
