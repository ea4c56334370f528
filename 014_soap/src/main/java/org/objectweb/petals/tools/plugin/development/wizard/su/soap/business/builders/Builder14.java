/*
 * Builder variant labelled 1.4; getBuilderVersion reports that fixed label, while buildJBI returns
 * null, so callers get no JBI text from it.
 */
package org.objectweb.petals.tools.plugin.development.wizard.su.soap.business.builders;

/**
 * JBI Builder for JBI 1.4
 *
 */
public class Builder14 implements Builder{

	/* (non-Javadoc)
	 * @see org.objectweb.petals.tools.plugin.development.wizard.su.soap.business.builders.Builder#buildJBI()
	 */
	@Override
	public String buildJBI() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.objectweb.petals.tools.plugin.development.wizard.su.soap.business.builders.Builder#getBuilderVersion()
	 */
	@Override
	public String getBuilderVersion() {
		// Only value that differs from Builder20.
		return "1.4";
	}

}
