/*
 * Runs JMXServer.main on a thread with standard input replaced by a pipe, and types the registry
 * port into that pipe. It connects a JMX client to the RMI connector that appears on the port and
 * checks that exactly one StorageAdmin MBean is registered and that it implements
 * StorageAdminServiceMBean. A second newline typed afterwards must make main return within ten
 * seconds.
 */
package org.objectweb.petals.tools.webadmin.jmxserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.jupiter.api.Test;

class JMXServerTest {

    @Test
    void clientSeesTheStorageAdminMBean() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The test creates the registry on this port itself, and the client later looks the
        // connector up in it.
        Registry registry = LocateRegistry.createRegistry(port);
        InputStream stdin = System.in;
        PipedOutputStream keyboard = new PipedOutputStream();
        // System.in is global to the JVM, so the original stream is restored in finally.
        System.setIn(new PipedInputStream(keyboard));
        Thread server = new Thread(() -> {
            try {
                JMXServer.main(new String[0]);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        try {
            server.start();
            // The port is written as one line of text, the form in which main reads it from
            // standard input.
            keyboard.write((port + "\n").getBytes());
            keyboard.flush();
            JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port
                    + "/management/rmi-jmx-connector");
            JMXConnector connector = connect(url);
            MBeanServerConnection connection = connector.getMBeanServerConnection();
            Set<ObjectName> names = connection.queryNames(
                    new ObjectName("*:name=StorageAdmin,type=service"), null);
            assertEquals(1, names.size());
            assertTrue(connection.isInstanceOf(names.iterator().next(),
                    "org.objectweb.petals.tools.webadmin.mbean.StorageAdminServiceMBean"));
            connector.close();
            keyboard.write('\n');
            keyboard.flush();
            // Waits at most 10 s; the next assertion fails if main is still running.
            server.join(10000);
            assertTrue(!server.isAlive());
        } finally {
            System.setIn(stdin);
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }

    private static JMXConnector connect(JMXServiceURL url) throws Exception {
        // Retries every 100 ms for up to 101 attempts, since the server thread may not have bound
        // its connector yet; the last IOException is rethrown.
        for (int i = 0;; i++) {
            try {
                return JMXConnectorFactory.connect(url);
            } catch (java.io.IOException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }
}
