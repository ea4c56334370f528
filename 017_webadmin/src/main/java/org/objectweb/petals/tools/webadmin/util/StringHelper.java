/*
 * Tests whether a string is null or has zero length.
 */
package org.objectweb.petals.tools.webadmin.util;

public class StringHelper {

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
