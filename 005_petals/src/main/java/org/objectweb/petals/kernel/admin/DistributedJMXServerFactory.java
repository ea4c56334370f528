/*
 * Resolves a container name to a JMX server. The local name maps to the local MBean server. Any
 * other name is looked up in the containers the agent reports, and its RMI connector is opened
 * once, cached by name in a concurrent map, and reused. A failure to get a connection drops the
 * cached connector so the next call reconnects. A name the agent does not report ends in
 * IOException.
 */
package org.objectweb.petals.kernel.admin;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.MBeanServer;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.objectweb.petals.kernel.joram.JoramAgent;

/**
 * Reaches the JMX server of a container by its name: this container's own MBean server, or the
 * JMX RMI connector of another container at service:jmx:rmi:///jndi/rmi://HOST:PORT/jmxrmi.
 */
public class DistributedJMXServerFactory {

    private final String localName;

    private final MBeanServer localServer;

    private final JoramAgent joram;

    private final Map<String, JMXConnector> connectors = new ConcurrentHashMap<String, JMXConnector>();

    public DistributedJMXServerFactory(String localName, MBeanServer localServer,
            JoramAgent joram) {
        this.localName = localName;
        this.localServer = localServer;
        this.joram = joram;
    }

    public DistributedJMXServer createDistributedJMXServer(String containerName)
            throws IOException {
        // A null containerName falls through to the loop, matches no container and ends in
        // "Unknown container null".
        if (localName.equals(containerName)) {
            return new DistributedJMXServer(localServer);
        }
        // Each call reads a fresh copy of the container list, so containers added since the last
        // call are found.
        for (ContainerInformation container : joram.retrieveAllContainersInformation()) {
            if (container.getName().equals(containerName)) {
                JMXConnector connector = connectors.get(containerName);
                if (connector == null) {
                    // If connect throws, nothing is cached and the IOException reaches the caller.
                    connector = JMXConnectorFactory.connect(new JMXServiceURL(
                            "service:jmx:rmi:///jndi/rmi://" + container.getHost() + ":"
                                    + container.getJmxPort() + "/jmxrmi"));
                    connectors.put(containerName, connector);
                }
                try {
                    return new DistributedJMXServer(connector.getMBeanServerConnection());
                } catch (IOException e) {
                    // the container went away: connect again next time
                    connectors.remove(containerName);
                    throw e;
                }
            }
        }
        throw new IOException("Unknown container " + containerName);
    }
}
