package org.objectweb.petals.tools.plugin.development.constants;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides messages for the development plug-in.
 * 
 * 
 */
public class Messages {

    /** The resource bundle name. */
    private static final String BUNDLE_NAME = "org.objectweb.petals.tools.plugin.development.constants.messages"; //$NON-NLS-1$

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
        // A missing key yields the key wrapped in '!' rather than an exception.
        // ESBDevPrefConstants would then hold, for example, "!ESBDevPrefConstants_13!" as a
        // preference name. A null key still throws NullPointerException.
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
