/*
 * Static lookup of localized strings from one resource bundle that is loaded once, when the class
 * initializes.
 */
package org.objectweb.petals.tools.plugin.development.exceptions;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "org.objectweb.petals.tools.plugin.development.exceptions.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key does not throw; key X comes back as "!X!", so the gap shows in the UI.
			return '!' + key + '!';
		}
	}
}
