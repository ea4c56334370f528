/*
 * Shared strings for the SOAP wizard: template placeholders, file names and POM tag names that
 * ProjectUtils uses when rewriting jbi.xml and pom.xml.
 */
package org.objectweb.petals.tools.plugin.development.wizard.su.soap.customization;

/**
 * {@link Constants} class, used in this plugin.
 */
public final class Constants {
	
	/**
	 * Unique constructor. Do nothing.
	 */
	private Constants(){
		//do nothing
	}
	
	public static final String MODE_CONSUMES = Messages.Constants_0;
	public static final String MODE_PROVIDES = Messages.Constants_1;

	public static final String QUOTES = "\"";

	public static final String RESSOURCE_WSDL = Messages.Constants_11;
	
	/**
	 * Placeholders go to replaceAll as regex patterns; being letters and underscores only, they
	 * match literally.
	 */
	public static final String IN_FILE_CONSUMED_SERVICES = "IN_FILE_CONSUMED_SERVICES";
	public static final String IN_FILE_POM_DEPENDENCY = "IN_FILE_POM_DEPENDENCY";
	public static final String IN_FILE_XMLNS = "IN_FILE_XMLNS";

	public static final String POM_FILE = "pom.xml";
	public static final String JBI_FILE = "jbi.xml";
	
	/**
	 * Matched against direct children of the POM root; any dependency whose text contains JUNIT is
	 * removed.
	 */
	public static final String DEPENDENCIES_TAG = "dependencies";
	public static final String JUNIT = "junit";
}
