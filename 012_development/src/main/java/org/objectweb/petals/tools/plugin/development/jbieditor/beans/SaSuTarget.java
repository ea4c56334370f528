package org.objectweb.petals.tools.plugin.development.jbieditor.beans;

/**
 * The target of a service unit in an assembly: its archive and the component it is deployed to.
 */
public class SaSuTarget {

    /**
     * Both are trimmed element texts. They are empty when the target element or its child is
     * missing.
     */
    private String artifactsZip;
    private String componentName;

    public String getArtifactsZip() {
        return artifactsZip;
    }

    public void setArtifactsZip(String artifactsZip) {
        this.artifactsZip = artifactsZip;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }
}
