/*
 * Holds a parsed JBI descriptor: the root element's attributes plus one part per descriptor kind,
 * set through plain accessors. The setters do not check jbiType against the part given; keeping
 * them in step is left to callers.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.beans;

import java.util.List;

/**
 * A JBI descriptor: jbiType is "component", "shared-library", "service-assembly" or "services" and tells which part is set.
 */
public class Jbi {

    /**
     * Attributes of the jbi root element in their list order; null until set.
     */
    private List<Attribute> jbiAttributes;
    private String jbiType;
    /**
     * Only the part matching jbiType is expected to be read; the others may stay null.
     */
    private Component component;
    private SharedLibrary sharedLibrary;
    private ServiceAssembly serviceAssembly;
    private Services services;

    public List<Attribute> getJbiAttributes() {
        return jbiAttributes;
    }

    public void setJbiAttributes(List<Attribute> jbiAttributes) {
        this.jbiAttributes = jbiAttributes;
    }

    public String getJbiType() {
        return jbiType;
    }

    /**
     * No check is made against the four known values.
     */
    public void setJbiType(String jbiType) {
        this.jbiType = jbiType;
    }

    public Component getComponent() {
        return component;
    }

    public void setComponent(Component component) {
        this.component = component;
    }

    public SharedLibrary getSharedLibrary() {
        return sharedLibrary;
    }

    public void setSharedLibrary(SharedLibrary sharedLibrary) {
        this.sharedLibrary = sharedLibrary;
    }

    public ServiceAssembly getServiceAssembly() {
        return serviceAssembly;
    }

    public void setServiceAssembly(ServiceAssembly serviceAssembly) {
        this.serviceAssembly = serviceAssembly;
    }

    public Services getServices() {
        return services;
    }

    public void setServices(Services services) {
        this.services = services;
    }
}
