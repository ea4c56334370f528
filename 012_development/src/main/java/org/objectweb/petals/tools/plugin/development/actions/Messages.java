/*
 * Holds the localized texts of the actions and the project creation job, loaded by Eclipse's NLS
 * into the public static fields.
 */
package org.objectweb.petals.tools.plugin.development.actions;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the actions and the project creation job, filled from the actions messages bundle.
 */
public class Messages extends NLS {
    private static final String BUNDLE_NAME = "org.objectweb.petals.tools.plugin.development.actions.messages"; //$NON-NLS-1$
    public static String JobWizardProjectCreation_10;
    public static String JobWizardProjectCreation_18;
    public static String JobWizardProjectCreation_19;
    public static String JobWizardProjectCreation_22;
    public static String JobWizardProjectCreation_23;
    public static String JobWizardProjectCreation_24;
    public static String JobWizardProjectCreation_30;
    public static String JobWizardProjectCreation_42;
    public static String JobWizardProjectCreation_43;
    public static String MavenRemoveConsoleAction_0;
    public static String ShowOrphanSuAction_0;
    static {
        // NLS fills each public static String field whose name matches a key of the messages
        // bundle, when the class is first loaded.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Not to be instantiated.
     */
    private Messages() {
    }
}
