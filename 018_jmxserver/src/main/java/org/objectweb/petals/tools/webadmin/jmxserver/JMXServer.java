/*
 * Runs a standalone JMX server that remote clients reach over RMI. main reads a port from standard
 * input, builds an MBean server and starts an RMI connector for it, registers one
 * StorageAdminService MBean, lists every registered MBean name, then blocks until enter is pressed
 * and stops the connector. The static fields are shared between these steps, so createServer must
 * run before createAdminMBean, which reads the server and domain it sets.
 */
package org.objectweb.petals.tools.webadmin.jmxserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.objectweb.petals.tools.webadmin.mbean.StorageAdminService;

public final class JMXServer {

    private JMXServer jmxServer;

    private static MBeanServer myJmxServer;

    private static String domain;

    private static JMXServiceURL jmxUrl;

    private static JMXConnectorServer connectorServer;

    private static final int DEFAULT_PORT = 7000;

    private JMXServer() {
    }

    public static void main(String[] args) throws Exception {
        JMXServer.createServer(JMXServer.readPortNumber());

        JMXServer.createAdminMBean();

        System.out.println("\n"
                + connectorServer.getMBeanServer().getMBeanCount().toString()
                + " MBeans registered : ");
        // Null name and query match every registered MBean, including the server's own delegate
        // MBean.
        for (ObjectName name : connectorServer.getMBeanServer().queryNames(null, null)) {
            System.out.println(" - " + name.toString());
        }

        JMXServer
                .waitForEnterPressed("Server Ready...\nPress <enter> to stop server and exit.");

        connectorServer.stop();
    }

    /**
     * One MBean to Admin the Storage Server
     */
    private static void createAdminMBean() throws Exception {
        // The domain comes from the server's default domain, so with the standard default the name
        // is "DefaultDomain:name=StorageAdmin,type=service".
        ObjectName name = new ObjectName(domain + ":name=StorageAdmin,type=service");
        // The service gets the same MBean server it is registered in.
        StorageAdminService service = new StorageAdminService(myJmxServer);
        myJmxServer.registerMBean(service, name);
    }

    /**
     * Creates a JMXServer
     * 
     * @param port
     */
    private static void createServer(int port) throws Exception {

        myJmxServer = MBeanServerFactory.newMBeanServer();

        domain = myJmxServer.getDefaultDomain();
        System.out.println("Server created on default domain : " + domain);

        jmxUrl = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port
                + "/management/rmi-jmx-connector");

        connectorServer = JMXConnectorServerFactory.newJMXConnectorServer(jmxUrl, null,
                myJmxServer);

        // start binds the connector stub under that JNDI name, so an RMI registry must already be
        // listening on the port or start throws.
        connectorServer.start();
        System.out.println("RMI Connector address : " + connectorServer.getAddress());
    }

    /**
     * Read the port that the JMX-RMI server will use.
     * 
     * @return port number
     * @throws IOException
     */
    private static int readPortNumber() throws IOException {

        InputStreamReader reader = new InputStreamReader(System.in);
        BufferedReader bufferedReader = new BufferedReader(reader);

        System.out.print("Port number for server (7000 by default) : ");

        try {
            // Input "8080" yields 8080, while an empty line, non-numeric text or end of input
            // (null) throws NumberFormatException and falls back to 7000.
            return new Integer(bufferedReader.readLine())
                    .intValue();
        } catch (NumberFormatException e) {
            return DEFAULT_PORT;
        }
    }

    /**
     * Displays the message and waits for the user to press enter before
     * continuing.<br>
     * 
     * @param message
     *            The message to display.
     * 
     */
    private static void waitForEnterPressed(String message) {
        try {
            System.out.println(message);
            // Blocks until at least one byte, such as the newline from enter, can be read.
            System.in.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the JMXserver instance
     * 
     * @return JMXServer
     */
    public JMXServer getJMXServer() {
        if (jmxServer == null) {
            jmxServer = new JMXServer();
        }
        return jmxServer;
    }

}
