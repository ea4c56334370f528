/*
 * Holds the editor's localized strings as public static fields that NLS.initializeMessages fills
 * from the messages bundle when the class initializes, pairing each field with the bundle key of
 * the same name.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.objectweb.petals.tools.plugin.development.jbieditor.messages"; //$NON-NLS-1$
	/**
	 * Adding a string needs both a field here and a bundle key spelled the same.
	 */
	public static String JbiEditor_0;
	public static String JbiEditor_10;
	public static String JbiEditor_11;
	public static String JbiEditor_12;
	public static String JbiEditor_13;
	public static String JbiEditor_15;
	public static String JbiEditor_16;
	public static String JbiEditor_17;
	public static String JbiEditor_18;
	public static String JbiEditor_2;
	public static String JbiEditor_3;
	public static String JbiEditor_4;
	public static String JbiEditor_5;
	public static String JbiEditor_6;
	public static String JbiEditor_7;
	public static String JbiEditor_8;
	public static String JbiEditor_9;
	public static String XMLEditor_0;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Callers read the fields statically, as in Messages.JbiEditor_7 for a page title.
	 */
	private Messages() {
	}
}
