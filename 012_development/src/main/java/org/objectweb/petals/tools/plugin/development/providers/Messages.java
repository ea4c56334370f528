/*
 * Supplies the localized strings of the providers package through the Eclipse NLS mechanism. The
 * static initializer loads the properties bundle and assigns each public static String field from
 * the key that matches its field name.
 */
package org.objectweb.petals.tools.plugin.development.providers;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the properties bundle that NLS reads to fill the fields below.
     */
    private static final String BUNDLE_NAME = "org.objectweb.petals.tools.plugin.development.providers.messages"; //$NON-NLS-1$


    /* ------------------------------------------------
     * 					Variables
     * ------------------------------------------------ */
    public static String ServicesTableList_0;
    public static String SimpleTableList_0;
    public static String ViewContentProvider_1;
    public static String ViewContentProvider_2;

    /* ------------------------------------------------
     * 			Static and instance block
     * ------------------------------------------------ */
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /* ------------------------------------------------
     * 			Constructors and destructor
     * ------------------------------------------------ */
    private Messages() {
        // Private so no instance is made; all access goes through the static fields.
        super();
    }
}
