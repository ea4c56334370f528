package org.objectweb.petals.tools.webadmin.mbean;

/**
 * Management interface of the storage server's admin MBean. No client calls an operation on
 * it: the web admin only needs it to be registered.
 */
public interface StorageAdminServiceMBean {
}
