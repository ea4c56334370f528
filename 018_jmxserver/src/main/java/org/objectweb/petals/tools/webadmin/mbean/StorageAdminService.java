package org.objectweb.petals.tools.webadmin.mbean;

import javax.management.MBeanServer;

/**
 * The MBean that administers the storage server, registered by JMXServer.
 */
public class StorageAdminService implements StorageAdminServiceMBean {

    private final MBeanServer mbeanServer;

    /**
     * Takes the MBean server the service is registered on; its management interface declares no
     * operation.
     */
    public StorageAdminService(MBeanServer mbeanServer) {
        this.mbeanServer = mbeanServer;
    }
}
