package org.objectweb.petals.tools.plugin.development.consoles;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides messages for the development plug-in.
 * 
 * 
 */
public class Messages {

    /** The resource bundle name. */
    private static final String BUNDLE_NAME = "org.objectweb.petals.tools.plugin.development.consoles.messages"; //$NON-NLS-1$

    /** The resource bundle object. */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(BUNDLE_NAME);

    /**
     * Private constructor.
     */
    private Messages() {
    }

    /**
     * Gets the string from the resource bundle.
     * 
     * @param key
     *            The key from which we need the string.
     * @return The string found in string bundle, or the key between '!' if
     *         it is missing.
     */
    public static String getString(final String key) {
        // A missing key yields the key wrapped in '!' instead of an exception, e.g. "Foo" gives
        // "!Foo!". A null key still throws NullPointerException from ResourceBundle.
        String message;
        try {
            message = RESOURCE_BUNDLE.getString(key);
        } catch (final MissingResourceException e) {
            // Key is missing in messages
            message = '!' + key + '!';
        }
        return message;
    }

}
