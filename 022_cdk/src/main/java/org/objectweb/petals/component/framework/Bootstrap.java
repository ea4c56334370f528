package org.objectweb.petals.component.framework;

import javax.jbi.JBIException;
import javax.jbi.component.InstallationContext;
import javax.management.ObjectName;

/**
 * Default installation bootstrap of the components built on the kit: they need no installation
 * step of their own.
 */
public class Bootstrap implements javax.jbi.component.Bootstrap {

    /**
     * Nothing to prepare; the installation context is not kept.
     */
    public void init(InstallationContext installContext) throws JBIException {
    }

    public void cleanUp() throws JBIException {
    }

    /**
     * Returning null tells the container this bootstrap offers no installation extension MBean.
     */
    public ObjectName getExtensionMBeanName() {
        return null;
    }

    public void onInstall() throws JBIException {
    }

    public void onUninstall() throws JBIException {
    }
}
