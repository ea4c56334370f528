package org.objectweb.petals.tools.plugin.development.constants;

/**
 * Constants for the DevPlugin- The choosen MavenCommand. - The default value of
 * the checkbox "use maven for building". - The default version of the used
 * maven-plugin.
 * 
 * 
 */
public class ESBDevPrefConstants {

    // MavenCommand
    /**
     * String Label for MavenCommand.
     */
    public static final String MAVEN_CMD_LABEL = Messages
            .getString("ESBDevPrefConstants_2"); //$NON-NLS-1$

    /**
     * Name of variable in property file.
     */
    public static final String MAVEN_CMD_NAME = Messages
            .getString("ESBDevPrefConstants_13"); //$NON-NLS-1$

    // JBIxsdPath

    /**
     * Label for JBI descriptor path preferences.
     */
    public static final String JBI_XSD_PATH_LABEL = Messages
            .getString("ESBDevPrefConstants_0"); //$NON-NLS-1$

    /**
     * Name of property file.
     */
    public static final String JBI_XSD_PATH_NAME = Messages
            .getString("ESBDevPrefConstants_14"); //$NON-NLS-1$

    // UseMavenForBuilding

    /**
     * Useful for using maven to build ojects.
     */
    public static final String USE_MAVEN_FOR_BUILDING_LABEL = Messages
            .getString("ESBDevPrefConstants_4"); //$NON-NLS-1$

    /**
     * Name of property file.
     */
    public static final String USE_MAVEN_FOR_BUILDING_NAME = Messages
            .getString("ESBDevPrefConstants_12"); //$NON-NLS-1$

    // MavenPetalsPlugin

    /**
     * Label for petals-Plugin version.
     */
    public static final String MAVEN_PETALS_PLUGIN_VERSION_LABEL = Messages
            .getString("ESBDevPrefConstants_7"); //$NON-NLS-1$

    /**
     * Name of property file.
     */
    public static final String MAVEN_PETALS_PLUGIN_VERSION_NAME = Messages
            .getString("ESBDevPrefConstants_11"); //$NON-NLS-1$

    /**
     * Set Plugin version here
     */
    public static final String MAVEN_PETALS_PLUGIN_VERSION_DEFAULT = "1.1.0"; //$NON-NLS-1$

    // ObjectWeb Repository

    /**
     * Label for ObjectWeb repo choice.
     */
    public static final String OBJECTWEB_MAVEN_REPO_LABEL = Messages
            .getString("ESBDevPrefConstants_9"); //$NON-NLS-1$

    /**
     * Name of property file.
     */
    public static final String OBJECTWEB_MAVEN_REPO_NAME = Messages
            .getString("ESBDevPrefConstants_10"); //$NON-NLS-1$

}
