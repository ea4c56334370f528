/*
 * Represents a service engine as a PetalsComponent built from a JMX object name and a lifecycle
 * MBean; it reports itself as an engine and not a binding, and getType labels it "service engine".
 */
package org.objectweb.petals.tools.plugin.monitor.model;

import javax.jbi.management.ComponentLifeCycleMBean;
import javax.management.ObjectName;

/**
 * Accès au service engine.
 */
public class ServiceEngine extends PetalsComponent {

    /** id serial */
    private static final long serialVersionUID = 8921161312001601189L;

    public ServiceEngine(
            ObjectName objectName,
            ComponentLifeCycleMBean lifecycle) {
        super(objectName, lifecycle);
    }

    @Override
    public boolean isBinding() {
        return false;
    }

    @Override
    public boolean isEngine() {
        return true;
    }

    @Override
    public String getType() {
        return "service engine";
    }
}
