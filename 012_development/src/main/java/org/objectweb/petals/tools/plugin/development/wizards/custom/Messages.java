/*
 * Loads localized user-interface strings for the service unit customization wizard code in this
 * package. It extends the Eclipse NLS class, whose static initializer fills every public static
 * String field from a properties bundle when the class is first used. Callers then read the fields
 * directly as constants.
 */
package org.objectweb.petals.tools.plugin.development.wizards.custom;

import org.eclipse.osgi.util.NLS;

/**
 * Messages.
 * 
 */
public class Messages extends NLS {
    /**
     * Base name of the properties bundle in this package; NLS resolves it through the class
     * loader, so renaming or moving the file breaks loading.
     */
    private static final String BUNDLE_NAME //
    = "org.objectweb.petals.tools.plugin.development.wizards.custom.messages"; //$NON-NLS-1$

    /**
     * Each field name must match a bundle key exactly; a key missing from the bundle leaves NLS's
     * missing-message text instead of null.
     */
    public static String ServiceUnitCustomizationComposite_0;
    public static String ServiceUnitCustomizationComposite_10;
    public static String ServiceUnitCustomizationComposite_12;
    public static String ServiceUnitCustomizationComposite_13;
    public static String ServiceUnitCustomizationComposite_14;
    public static String ServiceUnitCustomizationComposite_15;
    public static String ServiceUnitCustomizationComposite_17;
    public static String ServiceUnitCustomizationComposite_18;
    public static String ServiceUnitCustomizationComposite_19;
    public static String ServiceUnitCustomizationComposite_2;
    public static String ServiceUnitCustomizationComposite_22;
    public static String ServiceUnitCustomizationComposite_23;
    public static String ServiceUnitCustomizationComposite_24;
    public static String ServiceUnitCustomizationComposite_25;
    public static String ServiceUnitCustomizationComposite_26;
    public static String ServiceUnitCustomizationComposite_3;
    public static String ServiceUnitCustomizationComposite_4;
    public static String ServiceUnitCustomizationComposite_5;
    public static String ServiceUnitCustomizationComposite_6;
    public static String ServiceUnitCustomizationComposite_7;
    public static String ServiceUnitCustomizationComposite_8;
    public static String ServiceUnitCustomizationComposite_9;
    public static String ServiceUnitCustomizationWizardPage_1;
    public static String ServiceUnitCustomizationWizardPage_3;
    public static String ServiceUnitCustomizationWizardPage_5;
    public static String ServiceUnitCustomizationWizardPage_6;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class is never instantiated; only its static fields matter.
     */
    private Messages() {
    }
}
