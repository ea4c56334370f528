package org.objectweb.petals.tools.plugin.development.jbieditor.business;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages class
 * 
 */
public class Messages {

	private static final String BUNDLE_NAME = "org.objectweb.petals.tools.plugin.development.jbieditor.business.messages"; //$NON-NLS-1$

	/**
	 * The bundle is loaded once, when the class initializes. If it cannot be found, the class
	 * fails to load.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	/**
	 * Constructor
	 */
	private Messages() {
	}

	/**
	 * Get string value
	 * 
	 * @param key
	 *            key properties
	 * @return string of key properties
	 */
	public static String getString(final String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns the key between '!' marks instead of throwing, e.g.
			// "DomUtils_1" becomes "!DomUtils_1!".
			return '!' + key + '!';
		}
	}
}
