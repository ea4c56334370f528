package org.objectweb.petals.tools.plugin.development.wizard.su.soap.business.builders;

/**
 * Interface defining needs for all JBI Builders.
 */
public interface Builder {
	
	public String buildJBI();
	
	/**
	 * Version string of the JBI format the builder targets, e.g. "1.4".
	 */
	public String getBuilderVersion();
}
