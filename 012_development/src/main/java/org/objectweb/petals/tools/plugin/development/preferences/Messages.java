/*
 * Localized strings for the development preference page, assigned by NLS from this package's
 * bundle when the class first loads.
 */
package org.objectweb.petals.tools.plugin.development.preferences;

import org.eclipse.osgi.util.NLS;

/**
 * This class externalize messages
 * 
 */
public class Messages extends NLS {
    
    private static final String BUNDLE_NAME = "org.objectweb.petals.tools.plugin.development.preferences.messages";//$NON-NLS-1$

    /**
     * Browse label; _1 is the page description and _3 the missing Maven command error.
     */
    public static String ESBDevelopmentPreferencesPage_0;
    public static String ESBDevelopmentPreferencesPage_1;
    public static String ESBDevelopmentPreferencesPage_3;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
