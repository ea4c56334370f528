/*
 * Tests strings for null or zero length; white space counts as content.
 */
package org.objectweb.petals.component.framework.util;

public final class StringHelper {

    private StringHelper() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
