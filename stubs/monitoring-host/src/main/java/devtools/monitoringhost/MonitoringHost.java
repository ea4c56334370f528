/*
 * Stand-in for the ESB kernel that hosts the monitoring component (010), which can't be had: a
 * plain program that does the host's part only. It creates Supervision, binds its five client
 * interfaces, starts it, serves its MBean server over a JMX RMI connector on loopback and routes
 * exchanges through the router and transporter interceptors when asked.
 */
package devtools.monitoringhost;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;

import org.objectweb.fractal.jmx.agent.AdminAttributes;
import org.objectweb.petals.jbi.messaging.MessageExchangeImpl;
import org.objectweb.petals.kernel.admin.ConfigurationService;
import org.objectweb.petals.kernel.admin.ContainerInformation;
import org.objectweb.petals.kernel.admin.DistributedJMXServerFactory;
import org.objectweb.petals.kernel.joram.JoramAgent;
import org.objectweb.petals.monitoring.router.RouterInterceptor;
import org.objectweb.petals.monitoring.transporter.TransporterInterceptor;
import org.objectweb.petals.monitoringConsole.Supervision;

/**
 * java -jar monitoring-host.jar NAME PORT [OTHER_NAME=HOST:PORT ...]: container NAME, its JMX at
 * service:jmx:rmi:///jndi/rmi://127.0.0.1:PORT/jmxrmi; the other containers of the domain are
 * reached at theirs. Each line read routes one exchange carrying it; an empty line or the end of
 * the input stops.
 */
public final class MonitoringHost {

    private MonitoringHost() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: MonitoringHost NAME PORT [OTHER_NAME=HOST:PORT ...]");
            System.exit(1);
        }
        String name = args[0];
        int port = Integer.parseInt(args[1]);
        List<ContainerInformation> containers = new ArrayList<ContainerInformation>();
        containers.add(new ContainerInformation(name, "127.0.0.1", port));
        for (int i = 2; i < args.length; i++) {
            String[] other = args[i].split("[=:]");
            containers.add(new ContainerInformation(other[0], other[1], Integer
                    .parseInt(other[2])));
        }

        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ConfigurationService configuration = new ConfigurationService();
        configuration.setContainers(containers);
        configuration.setUpConfiguration();
        JoramAgent joram = new JoramAgent(configuration);
        AdminAttributes admin = () -> server;
        RouterInterceptor router = new RouterInterceptor();
        TransporterInterceptor transporter = new TransporterInterceptor();

        Supervision supervision = new Supervision();
        supervision.bindFc("dist-jmx-server", new DistributedJMXServerFactory(name, server,
                joram));
        supervision.bindFc("joramAgent", joram);
        supervision.bindFc("adminAtt", admin);
        supervision.bindFc("interceptorRouter", router);
        supervision.bindFc("interceptorTransporter", transporter);
        supervision.startFc();

        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        RMIServerSocketFactory loopback = p -> new ServerSocket(p, 0, InetAddress
                .getLoopbackAddress());
        LocateRegistry.createRegistry(port, null, loopback);
        Map<String, Object> env = new HashMap<String, Object>();
        env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopback);
        String url = "service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi";
        JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL(url), env, server)
                .start();
        System.out.println("Container " + name + ": supervision " + supervision.getFcState()
                + ", JMX at " + url);
        System.out.println("Type a line to route an exchange carrying it, an empty line to stop");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        int count = 0;
        for (String line = in.readLine(); line != null && line.length() > 0; line = in
                .readLine()) {
            MessageExchangeImpl exchange = new MessageExchangeImpl(name + "-" + ++count, line);
            // consumer side: the router hands the exchange to the transporter
            router.send(exchange, () -> transporter.send(exchange, () -> { }));
            // provider side: the transporter hands it to the router, which delivers it
            transporter.receive(exchange, () -> router.receive(exchange, () -> System.out
                    .println("Exchange " + exchange.getExchangeId() + " delivered: "
                            + exchange.getContent())));
        }
        System.exit(0);
    }
}
