/*
 * Holds localized strings that NLS assigns from this package's messages bundle on first class
 * load.
 */
package org.objectweb.petals.tools.plugin.development.perspective;

import org.eclipse.osgi.util.NLS;

/**
 * This class externalize messages
 * 
 */
public class Messages extends NLS {
    
    private static final String BUNDLE_NAME = "org.objectweb.petals.tools.plugin.development.perspective.messages";//$NON-NLS-1$

    /**
     * The perspective uses this and the next two values as folder identifiers, so a folder placed
     * relative to another needs the same value.
     */
    public static String PetalsDevelopmentPerspective_1;
    public static String PetalsDevelopmentPerspective_3;
    public static String PetalsDevelopmentPerspective_4;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
