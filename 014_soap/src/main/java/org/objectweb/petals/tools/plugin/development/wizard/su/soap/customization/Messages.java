/*
 * Holds the SOAP customization's texts, which NLS loads from the messages bundle into the public
 * static fields.
 */
package org.objectweb.petals.tools.plugin.development.wizard.su.soap.customization;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the SOAP customization, filled from its messages bundle.
 */
public class Messages extends NLS {
    private static final String BUNDLE_NAME = "org.objectweb.petals.tools.plugin.development.wizard.su.soap.customization.messages"; //$NON-NLS-1$
    public static String Constants_0;
    public static String Constants_1;
    public static String Constants_11;
    public static String ExtensionsWizardPage_0;
    public static String ExtensionsWizardPage_1;
    public static String ExtensionsWizardPage_2;
    public static String ExtensionsWizardPage_3;
    public static String ExtensionsWizardPage_4;
    public static String ExtensionsWizardPage_5;
    public static String ExtensionsWizardPage_6;
    public static String SoapWizardCustomization_0;
    static {
        // Assigns each public static String field the bundle value whose key has the same name.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, so the class only serves its static fields.
     */
    private Messages() {
    }
}
