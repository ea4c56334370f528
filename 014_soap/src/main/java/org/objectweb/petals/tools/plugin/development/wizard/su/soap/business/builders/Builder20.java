/*
 * Builder variant labelled 2.0; buildJBI returns null and getBuilderVersion returns the fixed
 * label.
 */
package org.objectweb.petals.tools.plugin.development.wizard.su.soap.business.builders;

/**
 * JBI Builder for JBI 2.0
 *
 */
public class Builder20 implements Builder{

	/* (non-Javadoc)
	 * @see org.objectweb.petals.tools.plugin.development.wizard.su.soap.business.builders.Builder#buildJBI()
	 */
	@Override
	public String buildJBI() {
		return null;
	}

	@Override
	public String getBuilderVersion() {
		// Sole value that sets it apart from Builder14.
		return "2.0";
	}

}
