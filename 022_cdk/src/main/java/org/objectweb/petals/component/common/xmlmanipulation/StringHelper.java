package org.objectweb.petals.component.common.xmlmanipulation;

public final class StringHelper {

    private StringHelper() {
    }

    /**
     * @return true when the string is null or holds only white space.
     */
    public static boolean isEmpty(final String s) {
        return s == null || s.trim().length() == 0;
    }
}
