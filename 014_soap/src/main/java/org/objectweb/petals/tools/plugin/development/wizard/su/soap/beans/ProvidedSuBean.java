package org.objectweb.petals.tools.plugin.development.wizard.su.soap.beans;

import org.objectweb.petals.tools.plugin.development.wizards.models.ProvidedSuBeans;

/**
 * This class defines a wrapper bean for {@link ProvidedSuBeans}.
 */
public class ProvidedSuBean {

	/**
	 * wrapped bean
	 */
	private ProvidedSuBeans providedBean;
	
	/**
	 * Endpoint URL to bind
	 */
	private String url;

	/**
	 * @return the providedBean
	 */
	public ProvidedSuBeans getProvidedBean() {
		return providedBean;
	}

	/**
	 * @param providedBean the providedBean to set
	 */
	public void setProvidedBean(ProvidedSuBeans providedBean) {
		// ProjectUtils reads this without a null check, so it must be set before the bean reaches
		// processJbi.
		this.providedBean = providedBean;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		// Written as is, with no XML escaping, between the address tags of the generated consumes
		// element.
		this.url = url;
	}
}
