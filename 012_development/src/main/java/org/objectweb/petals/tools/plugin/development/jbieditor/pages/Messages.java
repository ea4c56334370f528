/*
 * Loads the localized strings for the jbieditor pages. When the class is first loaded, the static
 * block calls NLS.initializeMessages, which reads the properties bundle named by BUNDLE_NAME. It
 * sets each public static String field to the value whose key matches the field's name. The pages
 * read these fields directly, for example as form titles and section descriptions.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.pages;

import org.eclipse.osgi.util.NLS;

/**
 * 
 * Localise messages
 * 
 */
public class Messages extends NLS {
	/**
	 * BUNDLE_NAME
	 */
	private static final String BUNDLE_NAME = "org.objectweb.petals.tools.plugin.development.jbieditor.pages.messages"; //$NON-NLS-1$

	/**
	 * Each field name is itself the bundle key, so renaming a field also means renaming its key in
	 * the properties file. Numbering need not be continuous, because only the declared names are
	 * looked up.
	 */
	public static String ClassPathPage_0;

	public static String ClassPathPage_1;

	public static String ClassPathPage_2;

	public static String ClassPathPage_3;

	public static String ClassPathPage_4;

	public static String OverviewPage_0;

	public static String OverviewPage_1;

	public static String OverviewPage_2;

	public static String OverviewPage_3;

	public static String OverviewPage_4;

	public static String OverviewPage_5;

	public static String OverviewPage_7;

	public static String OverviewPage_12;

	public static String OverviewPage_13;

	public static String OverviewPage_14;

	public static String ServiceUnitConsumesPage_0;

	public static String ServiceUnitConsumesPage_1;

	public static String ServiceUnitConsumesPage_2;

	public static String ServiceUnitConsumesPage_3;

	public static String ServiceUnitConsumesPage_4;

	public static String ServiceUnitConsumesPage_5;

	public static String ServiceUnitProvidesPage_0;

	public static String ServiceUnitProvidesPage_1;

	public static String ServiceUnitProvidesPage_2;

	public static String ServiceUnitProvidesPage_3;

	public static String ServiceUnitProvidesPage_4;

	public static String ServiceUnitProvidesPage_10;

	public static String ServiceUnitPage_0;

	public static String ServiceUnitPage_1;

	public static String ServiceUnitPage_11;

	public static String ServiceUnitPage_2;

	public static String ServiceUnitPage_3;

	public static String ServiceUnitPage_7;


	public static String ServiceUnitPage_9;

	public static String SharedLibraryPage_0;

	public static String SharedLibraryPage_1;

	public static String SharedLibraryPage_2;

	public static String SharedLibraryPage_3;

	public static String SharedLibraryPage_6;

	public static String OverviewPage_15;

	public static String OverviewPage_17;

	public static String OverviewPage_22;

	public static String OverviewPage_24;

	public static String OverviewPage_29;

	public static String OverviewPage_31;

	public static String OverviewPage_33;

	public static String OverviewPage_35;

	public static String OverviewPage_40;

	public static String OverviewPage_42;

	public static String OverviewPage_44;

	public static String OverviewPage_46;

	static {
		// This runs before any field is first read, so ClassPathPage and OverviewPage see the
		// loaded values when they build their forms.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class only holds static fields, so the private constructor stops it from being
	 * instantiated.
	 */
	private Messages() {
	}

}
