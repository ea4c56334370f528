/*
 * Holds the localized nature message, which NLS assigns from the bundle named below when the class
 * first loads.
 */
package org.objectweb.petals.tools.plugin.development.natures;

import org.eclipse.osgi.util.NLS;

/**
 * This class externalize messages
 * 
 */
public class Messages extends NLS {
    
    private static final String BUNDLE_NAME = "org.objectweb.petals.tools.plugin.development.natures.messages";//$NON-NLS-1$

    /**
     * Field name must match a bundle key.
     */
    public static String JBISENature_0;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
