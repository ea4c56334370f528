/*
 * Builds a provides/consumes entry in one call, for a table line; the extensions buffer is kept as
 * given, not copied.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.beans;

/**
 * One line of the provides/consumes table.
 */
public class ServiceTableLine extends SeConsumesProvides {

    public ServiceTableLine(String interfaceName, String serviceName, String endpointName, String linkType,
            StringBuffer extensions) {
        // Every field goes through the inherited setters.
        setInterfaceName(interfaceName);
        setServiceName(serviceName);
        setEndpointName(endpointName);
        setLinkType(linkType);
        setExtensions(extensions);
    }
}
