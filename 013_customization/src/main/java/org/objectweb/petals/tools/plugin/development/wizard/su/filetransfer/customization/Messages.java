/*
 * Holds the localized texts for the wizard, its extension page and the project step. Eclipse's NLS
 * support fills each public static String field from the properties bundle named by BUNDLE_NAME,
 * matching field names to keys, when the class is first loaded. Code reads the fields directly, so
 * a field needs a key of the same name in the bundle.
 */
package org.objectweb.petals.tools.plugin.development.wizard.su.filetransfer.customization;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    /**
     * Base name of the properties bundle, resolved as a properties file in this package.
     */
    private static final String BUNDLE_NAME = "org.objectweb.petals.tools.plugin.development.wizard.su.filetransfer.customization.messages"; //$NON-NLS-1$

    public static String Constants_5;

    public static String ExtensionComposite_1;

    public static String ExtensionComposite_10;

    public static String ExtensionComposite_12;

    public static String ExtensionComposite_13;

    public static String ExtensionComposite_14;

    public static String ExtensionComposite_16;

    public static String ExtensionComposite_17;

    public static String ExtensionComposite_18;

    public static String ExtensionComposite_20;

    public static String ExtensionComposite_21;

    public static String ExtensionComposite_22;

    public static String ExtensionComposite_3;

    public static String ExtensionComposite_4;

    public static String ExtensionComposite_5;

    public static String ExtensionComposite_6;

    public static String ExtensionComposite_7;

    public static String ExtensionComposite_8;

    public static String ExtensionComposite_9;

    public static String ExtensionsWizardPage_0;

    public static String ExtensionsWizardPage_2;

    public static String ExtensionsWizardPage_4;

    public static String ExtensionsWizardPage_6;

    public static String ExtensionsWizardPage_8;

    public static String FileTransferWizardCustomization_0;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class is only used through its static fields.
     */
    private Messages() {
    }
}
