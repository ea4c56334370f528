package org.objectweb.petals.tools.plugin.development.wizards.models;

/**
 * Bean to display a provides for a service unit and its url.
 * 
 */
public class ProvidedSuBean {
    /**
     * Links one provided service to a URL; both fields stay null until set.
     */
    private ProvidedSuBeans providedBean;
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
