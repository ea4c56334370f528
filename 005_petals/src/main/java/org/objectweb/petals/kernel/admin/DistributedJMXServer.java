/*
 * Thin wrapper over a JMX connection, either the local MBean server or a remote connector's
 * connection, that passes both calls straight through.
 */
package org.objectweb.petals.kernel.admin;

import java.io.IOException;
import java.util.Set;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * The JMX server of one container.
 */
public class DistributedJMXServer {

    private final MBeanServerConnection connection;

    public DistributedJMXServer(MBeanServerConnection connection) {
        this.connection = connection;
    }

    public Set<ObjectName> queryNames(ObjectName name, QueryExp query) throws IOException {
        // Under JMX rules, a null name or a null query matches every MBean.
        return connection.queryNames(name, query);
    }

    public Object invoke(ObjectName name, String operationName, Object[] params,
            String[] signature) throws JMException, IOException {
        // signature holds the class names of params, in the same order.
        return connection.invoke(name, operationName, params, signature);
    }
}
