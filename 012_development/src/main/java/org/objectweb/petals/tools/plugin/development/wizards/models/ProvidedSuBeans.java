/*
 * Describes one provides entry of a workspace service unit. It holds the interface and service
 * names, each split into a namespace and a local value, the endpoint name and link type as written
 * in jbi.xml, and the name and file system path of the project holding it.
 * WizardsUtils.getProvidedSuFromWorkspace fills one instance per provides entry.
 */
package org.objectweb.petals.tools.plugin.development.wizards.models;

/**
 * Bean to keep provided things from one service unit.
 * 
 */
public class ProvidedSuBeans {
    /**
     * Both names start as empty NamespaceBean objects, so the getters return non-null values until
     * a setter passes null.
     */
    private NamespaceBean interfaceName = new NamespaceBean();
    private NamespaceBean serviceName = new NamespaceBean();
    private String endpointName;
    private String linkType;
    private String projectName;
    private String projectPath;

    public String getEndpointName() {
        return endpointName;
    }

    public void setEndpointName(String endpointName) {
        this.endpointName = endpointName;
    }

    public NamespaceBean getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(NamespaceBean interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public NamespaceBean getServiceName() {
        return serviceName;
    }

    public void setServiceName(NamespaceBean serviceName) {
        this.serviceName = serviceName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectPath() {
        return projectPath;
    }

    public void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }
}
