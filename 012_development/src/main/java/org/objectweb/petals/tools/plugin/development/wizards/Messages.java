/*
 * Holds the wizards' localized texts as public static strings that NLS fills once from one
 * properties bundle. Each field is matched by name to a key in that bundle, so renaming a field
 * without renaming its key leaves that text unresolved.
 */
package org.objectweb.petals.tools.plugin.development.wizards;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the wizards, filled from the wizards messages bundle.
 */
public class Messages extends NLS {
    /**
     * Base name of the bundle, looked up on the class path, so the properties file must sit in
     * this package and be named messages.
     */
    private static final String BUNDLE_NAME = "org.objectweb.petals.tools.plugin.development.wizards.messages"; //$NON-NLS-1$
    public static String MavenIdComposite_0;
    public static String MavenIdComposite_1;
    public static String MavenIdComposite_2;
    public static String NewComponentProjectWizard_0;
    public static String NewComponentProjectWizard_1;
    public static String NewComponentProjectWizardComposite_0;
    public static String NewComponentProjectWizardComposite_1;
    public static String NewComponentProjectWizardComposite_2;
    public static String NewComponentProjectWizardComposite_3;
    public static String NewComponentProjectWizardComposite_4;
    public static String NewServiceUnitProjectWizardPage_0;
    public static String NewServiceUnitProjectWizardComposite_0;
    public static String NewServiceUnitProjectWizardComposite_1;
    public static String NewServiceUnitProjectWizardComposite_2;
    public static String NewServiceUnitProjectWizardComposite_3;
    public static String NewComponentProjectWizardPage_0;
    public static String NewServiceAssemblyProjectWizardComposite_0;
    public static String NewServiceAssemblyProjectWizardComposite_1;
    public static String NewServiceAssemblyProjectWizardPage_0;
    public static String NewServiceAssemblyProjectWizard_0;
    public static String NewServiceAssemblyProjectWizard_1;
    public static String NewServiceUnitProjectWizard_0;
    public static String NewServiceUnitProjectWizard_1;
    public static String NewServiceUnitProjectWizard_2;
    public static String SelectSuListWizard_0;
    static {
        // Runs once, when the class is first loaded, so every field is set before any widget reads
        // it.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * All access is through the static fields, so the class is never instantiated.
     */
    private Messages() {
    }
}
