package org.objectweb.petals.tools.plugin.development.wizards.utils;

import org.eclipse.osgi.util.NLS;

/**
 * Getter in messages.properties file for messages.
 * 
 */
public class Messages extends NLS {
    private static final String BUNDLE_NAME = "org.objectweb.petals.tools.plugin.development.wizards.utils.messages"; //$NON-NLS-1$

    /**
     * Filled by NLS from the bundle key of the same name; WizardsUtils uses it as the prefix
     * separator in qualified names.
     */
    public static String WizardsUtils_0;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Only the static fields are used, so no instance is created.
     */
    private Messages() {
    }
}
