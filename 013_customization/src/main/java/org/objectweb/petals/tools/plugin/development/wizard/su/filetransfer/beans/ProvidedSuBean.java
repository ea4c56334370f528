package org.objectweb.petals.tools.plugin.development.wizard.su.filetransfer.beans;

import org.objectweb.petals.tools.plugin.development.wizards.models.ProvidedSuBeans;

/**
 * A service of the workspace that the new unit consumes, with its address.
 */
public class ProvidedSuBean {

    private ProvidedSuBeans providedBean;

    /**
     * The wizard sets this to the service name value of the provided bean.
     */
    private String url;

    public ProvidedSuBeans getProvidedBean() {
        return providedBean;
    }

    public void setProvidedBean(ProvidedSuBeans providedBean) {
        this.providedBean = providedBean;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
