/*
 * Runs Supervision against an in-process MBean server with one container, "c0", and reads its
 * supervisor MBeans by name. Before each test, start binds the JMX factory, JoramAgent, admin
 * attributes and both interceptors, then starts Supervision, which exposes the supervisors under
 * Petals:type=monitoring. route sends an exchange through the router and then the transporter, and
 * receives it through the transporter and then the router. Its actions are empty, so the probes
 * get their calls with no real transport. JUnit's default of one instance per test method gives
 * each test fresh fields and a fresh server.
 */
package org.objectweb.petals.monitoringConsole;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.objectweb.fractal.jmx.agent.AdminAttributes;
import org.objectweb.petals.jbi.messaging.MessageExchangeImpl;
import org.objectweb.petals.kernel.admin.ConfigurationService;
import org.objectweb.petals.kernel.admin.ContainerInformation;
import org.objectweb.petals.kernel.admin.DistributedJMXServerFactory;
import org.objectweb.petals.kernel.joram.JoramAgent;
import org.objectweb.petals.monitoring.router.RouterInterceptor;
import org.objectweb.petals.monitoring.transporter.TransporterInterceptor;
import org.objectweb.petals.monitoring.transporter.duration.TransporterTimerProbe;

class SupervisionTest {

    MBeanServer server = MBeanServerFactory.newMBeanServer();

    RouterInterceptor router = new RouterInterceptor();

    TransporterInterceptor transporter = new TransporterInterceptor();

    Supervision supervision = new Supervision();

    @BeforeEach
    void start() throws Exception {
        ConfigurationService configuration = new ConfigurationService();
        // A single container at port 0, so global results cover only this server.
        configuration.setContainers(List.of(new ContainerInformation("c0", "127.0.0.1", 0)));
        JoramAgent joram = new JoramAgent(configuration);
        // AdminAttributes implemented as a lambda that returns the test's MBean server.
        AdminAttributes admin = () -> server;
        supervision.bindFc("dist-jmx-server", new DistributedJMXServerFactory("c0", server, joram));
        supervision.bindFc("joramAgent", joram);
        supervision.bindFc("adminAtt", admin);
        supervision.bindFc("interceptorRouter", router);
        supervision.bindFc("interceptorTransporter", transporter);
        supervision.startFc();
    }

    void route(String id, String content) {
        MessageExchangeImpl exchange = new MessageExchangeImpl(id, content);
        // The router's monitors wrap the transporter's on sending.
        router.send(exchange, () -> transporter.send(exchange, () -> { }));
        // On receiving the nesting is reversed: the transporter's monitors wrap the router's.
        transporter.receive(exchange, () -> router.receive(exchange, () -> { }));
    }

    Object read(String supervisor, String attribute) throws Exception {
        return server.getAttribute(new ObjectName("Petals:type=monitoring,name=" + supervisor),
                attribute);
    }

    void clear(String supervisor) throws Exception {
        server.invoke(new ObjectName("Petals:type=monitoring,name=" + supervisor), "clear",
                new Object[0], new String[0]);
    }

    @Test
    void supervisorsReadTheProbesOfTheRoutedExchanges() throws Exception {
        route("e1", "a");
        route("e2", "b");
        route("e3", "c");
        // Each of the three routed exchanges counts as one message sent.
        assertEquals("number of messages sent is : 3", read("meter-supervision", "GlobalResult"));
        List<?> exchanges = (List<?>) read("exchange-time-supervision", "GlobalResult");
        assertEquals(3, exchanges.size());
        // Entries format as "id = <id> StartDate : ... duration : <n>ms".
        assertTrue(exchanges.get(0).toString().matches("id = e\\d StartDate : .* duration : \\d+ms"),
                exchanges.get(0).toString());
        // One router timing line for each routed exchange.
        assertEquals(3, ((String[]) read("routing-time-supervision", "GlobalResult")).length);

        clear("meter-supervision");
        clear("exchange-time-supervision");
        assertEquals("number of messages sent is : 0", read("meter-supervision", "GlobalResult"));
        assertEquals(List.of(), read("exchange-time-supervision", "GlobalResult"));
    }

    @Test
    void monitoringRules() throws Exception {
        // startFc has already set up the meter, so a second setMeter returns this message.
        assertEquals("this component of supervision already exist", supervision.setMeter());

        // transporter timings: one line per exchange carried, closed once sent
        route("t1", "x");
        String[] lines = (String[]) read("transport-time-supervision", "LocalResult");
        assertEquals(1, lines.length);
        assertTrue(lines[0].matches("id Message : t1 StartDate : .* duration : \\d+ms"), lines[0]);
        TransporterTimerProbe probe = new TransporterTimerProbe();
        // An after call with no marker for the exchange changes nothing.
        probe.afterMessageSent(new MessageExchangeImpl("none", null));
        probe.beforeMessageSent(new MessageExchangeImpl("open", null));
        probe.afterMessageSent(new MessageExchangeImpl("other", null));
        // The "open" marker keeps end date 0, because only a marker with the same id is closed.
        assertEquals(0, probe.getDates().get(0).getDateAfter());

        // exchange times follow their probe, cleared here as another container's supervisor does
        assertEquals(1, ((List<?>) read("exchange-time-supervision", "GlobalResult")).size());
        // Clears the probe's MBean directly. The exchange-time supervisor reads that probe, so its
        // result empties too.
        server.invoke(new ObjectName("FC/Petals@:itf=monitor-timer-exchange-router"), "clear",
                new Object[0], new String[0]);
        assertEquals(List.of(), read("exchange-time-supervision", "GlobalResult"));

        // volume: the UTF-8 bytes of the contents sent
        route("v1", "h\u00e9llo");
        route("v2", "abc");
        assertEquals("volume of messages sent is : 10 bytes",
                read("payload-volume-supervision", "GlobalResult"));
        // After the reset, the local read of the same single server shows 0.
        clear("payload-volume-supervision");
        assertEquals("volume of messages sent is : 0 bytes",
                read("payload-volume-supervision", "LocalResult"));
    }
}
