package org.objectweb.petals.tools.plugin.development.jbieditor.beans;

/**
 * One line of the provides/consumes table.
 */
public class ServiceTableLine {

    private String interfaceName;
    private String serviceName;
    private String endpointName;
    private String linkType;
    private StringBuffer extensions;

    public ServiceTableLine(String interfaceName, String serviceName, String endpointName, String linkType,
            StringBuffer extensions) {
        this.interfaceName = interfaceName;
        this.serviceName = serviceName;
        this.endpointName = endpointName;
        this.linkType = linkType;
        this.extensions = extensions;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getEndpointName() {
        return endpointName;
    }

    public void setEndpointName(String endpointName) {
        this.endpointName = endpointName;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public StringBuffer getExtensions() {
        return extensions;
    }

    public void setExtensions(StringBuffer extensions) {
        this.extensions = extensions;
    }
}
