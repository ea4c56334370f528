/*
 * Stand-in for the org.objectweb.fractal component model API, its util and jmx.agent packages,
 * which no package registry serves: a small working replacement with only the members this
 * project calls.
 */
package org.objectweb.fractal.jmx.agent;

import javax.management.MBeanServer;

/**
 * The JMX agent's attributes: the MBean server it registers components on.
 */
public interface AdminAttributes {

    MBeanServer getRawMBeanServer();
}
