/*
 * Holds one provides or consumes entry of a service unit: interface, service and endpoint names,
 * link type, and the child elements kept as raw XML text.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.beans;

/**
 * A provides or consumes entry of a service unit; extensions holds its child elements as XML text.
 */
public class SeConsumesProvides {

    private String interfaceName;
    private String serviceName;
    private String endpointName;
    /**
     * Stored as given; no check against the link type values JBI allows.
     */
    private String linkType;
    /**
     * A mutable StringBuffer: the getter returns the instance itself, so appending through it
     * changes this entry.
     */
    private StringBuffer extensions;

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
