package org.objectweb.petals.tools.plugin.development.jbieditor.business;

/**
 * String helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * @return true if value is neither null nor empty
     */
    public static boolean isNotEmpty(String value) {
        // Nothing is trimmed, so a string of spaces counts as not empty.
        return value != null && value.length() > 0;
    }
}
