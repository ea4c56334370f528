/*
 * Stand-in of the ESB server's JMX management side (not the real product). It serves
 * service:jmx:rmi:///jndi/rmi://HOST:PORT/management/rmi-jmx-connector with its own RMI registry,
 * without credentials, and keeps in memory the components, shared libraries and service assemblies
 * really installed and deployed from the archives it is given. Start: java -jar esb-server.jar [port [name]].
 */
package devtools.esbserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.jbi.JBIException;
import javax.jbi.management.AdminServiceMBean;
import javax.jbi.management.DeploymentServiceMBean;
import javax.jbi.management.InstallationServiceMBean;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardEmitterMBean;
import javax.management.StandardMBean;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;

public class EsbServer {

    public static final int DEFAULT_PORT = 7700;

    static final String ADMIN = "Petals:name=Admin,type=service";
    static final String INSTALLATION = "Petals:name=Installation,type=service";
    static final String DEPLOYMENT = "Petals:name=Deployment,type=service";
    static final String CONTAINER_ADMIN = "Petals:name=PetalsAdmin,type=service";
    static final String MONITORING = "Petals:name=Monitoring,type=service";
    static final String SERVICES_EXPLORER = "ServicesExplorerAgent:name=servicesexplorer";

    final String name;
    final String host;
    final int port;
    final MBeanServer mbeanServer = MBeanServerFactory.newMBeanServer();
    private Registry registry;
    private JMXConnectorServer connector;

    /** "started" or "stopped" (stopContainer). */
    String state = "started";

    final Map<String, Component> components = new LinkedHashMap<String, Component>();
    final Map<String, Installer> installers = new HashMap<String, Installer>();
    final Map<String, Descriptor> sharedLibraries = new LinkedHashMap<String, Descriptor>();
    final Map<String, Assembly> assemblies = new LinkedHashMap<String, Assembly>();

    final Monitoring monitoring = new Monitoring();
    final ServicesExplorer explorer = new ServicesExplorer(this);
    final DeploymentService deployment = new DeploymentService(this);

    /** A deployed service assembly and its life-cycle state. */
    static class Assembly {
        Descriptor descriptor;
        String state = DeploymentServiceMBean.SHUTDOWN;
    }

    private EsbServer(String name, String host, int port) {
        this.name = name;
        this.host = host;
        this.port = port;
    }

    /** Starts a stand-in named "server0" on 127.0.0.1:port. */
    public static EsbServer start(int port) throws Exception {
        return start(port, "server0");
    }

    public static EsbServer start(int port, String name) throws Exception {
        EsbServer server = new EsbServer(name, "127.0.0.1", port);
        server.open();
        return server;
    }

    public String getJmxUrl() {
        return "service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/management/rmi-jmx-connector";
    }

    private void open() throws Exception {
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", host);
        }
        final InetAddress loopback = InetAddress.getByName(host);
        RMIServerSocketFactory sockets = new LoopbackSockets(loopback);
        registry = LocateRegistry.createRegistry(port, null, sockets);
        register(ADMIN, new StandardMBean(new AdminService(this), AdminServiceMBean.class));
        register(INSTALLATION, new StandardMBean(new InstallationService(this), InstallationServiceMBean.class));
        register(DEPLOYMENT, new StandardMBean(deployment, DeploymentServiceMBean.class));
        register(CONTAINER_ADMIN, new StandardMBean(new ContainerAdmin(this), ContainerAdminMBean.class));
        register(MONITORING, new StandardEmitterMBean(monitoring, MonitoringMBean.class, monitoring.emitter));
        register(SERVICES_EXPLORER, new StandardEmitterMBean(explorer, ServicesExplorerMBean.class,
                explorer.emitter));
        Map<String, Object> env = new HashMap<String, Object>();
        env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, sockets);
        connector = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL(getJmxUrl()), env,
                mbeanServer);
        connector.start();
    }

    /** Stops the connector and the registry; the in-memory state is dropped with the object. */
    public synchronized void stop() {
        monitoring.activateMonitoring(false);
        try {
            connector.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            UnicastRemoteObject.unexportObject(registry, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void register(String objectName, Object mbean) throws Exception {
        mbeanServer.registerMBean(mbean, new ObjectName(objectName));
    }

    void unregister(ObjectName objectName) {
        try {
            if (mbeanServer.isRegistered(objectName)) {
                mbeanServer.unregisterMBean(objectName);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Called by an installer: the component joins the server, shut down. */
    synchronized ObjectName install(Descriptor d) throws JBIException {
        if (components.containsKey(d.name)) {
            throw new JBIException("component '" + d.name + "' is already installed");
        }
        for (String sl : d.sharedLibraries) {
            if (!sharedLibraries.containsKey(sl)) {
                throw new JBIException("shared library '" + sl + "' needed by '" + d.name + "' is not installed");
            }
        }
        Component c = new Component(this, d);
        try {
            register(c.objectName.toString(), new StandardEmitterMBean(c, javax.jbi.management.ComponentLifeCycleMBean.class, c.emitter));
            mbeanServer.registerMBean(c.performance, c.performance.objectName);
        } catch (Exception e) {
            throw new JBIException(e);
        }
        components.put(d.name, c);
        return c.objectName;
    }

    synchronized void uninstall(String componentName) throws JBIException {
        Component c = components.get(componentName);
        if (c == null) {
            throw new JBIException("component '" + componentName + "' is not installed");
        }
        if (!DeploymentServiceMBean.SHUTDOWN.equals(c.getCurrentState())) {
            throw new JBIException("component '" + componentName + "' must be shut down first");
        }
        if (deployment.getDeployedServiceAssembliesForComponent(componentName).length > 0) {
            throw new JBIException("service assemblies are still deployed on '" + componentName + "'");
        }
        unregister(c.objectName);
        unregister(c.performance.objectName);
        components.remove(componentName);
    }

    /** Messages of the exchange go to the monitoring and to the provider's performance notifier. */
    void carry(List<Map<String, Object>> messages, Component provider, String mep, long duration, String operation) {
        monitoring.record(messages);
        provider.performance.emit((String) messages.get(0).get("id"), (Long) messages.get(0).get("time"), mep,
                duration, operation);
    }

    synchronized Map<String, String> configuration() {
        Map<String, String> conf = new HashMap<String, String>();
        conf.put("host", host);
        conf.put("jmxPort", String.valueOf(port));
        conf.put("jmxLogin", "");
        conf.put("jmxPassword", "");
        conf.put("htmlPort", "");
        conf.put("name", name);
        conf.put("uid", name + "@" + host + ":" + port);
        conf.put("state", state);
        return conf;
    }

    List<Component> componentsOfType(String type) {
        List<Component> list = new ArrayList<Component>();
        synchronized (this) {
            for (Component c : components.values()) {
                if (c.descriptor.kind.equals(type)) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    /** Server sockets of the registry and the connector, bound to the loopback address only. */
    private static class LoopbackSockets implements RMIServerSocketFactory {
        private final InetAddress address;

        LoopbackSockets(InetAddress address) {
            this.address = address;
        }

        public ServerSocket createServerSocket(int port) throws IOException {
            return new ServerSocket(port, 50, address);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof LoopbackSockets && ((LoopbackSockets) o).address.equals(address);
        }

        @Override
        public int hashCode() {
            return address.hashCode();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String name = args.length > 1 ? args[1] : "server0";
        EsbServer server = start(port, name);
        System.out.println("ESB server stand-in '" + name + "' ready on " + server.getJmxUrl());
        for (ObjectName on : server.mbeanServer.queryNames(null, null)) {
            System.out.println(" - " + on);
        }
        System.out.println("Stops with Ctrl-C or the shutdownContainer operation.");
        synchronized (server) {
            while (!server.closed) {
                server.wait();
            }
        }
    }

    boolean closed;

    /** shutdownContainer: stops after the reply has left. */
    void closeLater() {
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
            stop();
            synchronized (this) {
                closed = true;
                notifyAll();
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
