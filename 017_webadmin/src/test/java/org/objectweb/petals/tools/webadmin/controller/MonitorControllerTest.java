/*
 * Tests MonitorController end to end and on hand-built data. The first test starts an embedded ESB
 * server and installs and starts a binding component from a generated archive. It then deploys and
 * starts a service assembly whose unit provides an echo endpoint on that component, turns
 * monitoring on, sends one InOut exchange and polls until the monitor reports it. The second test
 * feeds message maps directly into setExchanges and checks that messages are merged by exchange id
 * and that the counting helpers return the expected totals.
 */
package org.objectweb.petals.tools.webadmin.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.petals.tools.webadmin.Object.ExchangesList;
import org.objectweb.petals.tools.webadmin.Object.ServerConfiguration;

import devtools.esbserver.EsbServer;

class MonitorControllerTest {

    @TempDir
    Path dir;

    @Test
    void readsTheExchangesTheServerCarried() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        EsbServer server = EsbServer.start(port);
        try {
            ServerConfiguration conf = new ServerConfiguration("127.0.0.1", String.valueOf(port), "", "");
            conf.setConnection();
            MBeanServerConnection c = conf.getConnection();
            String[] string = {"java.lang.String"};
            // loadNewInstaller takes the archive's URI as a string and returns the installer's
            // MBean name; install then returns the component's MBean, on which start is invoked.
            ObjectName installer = (ObjectName) c.invoke(new ObjectName("Petals:name=Installation,type=service"),
                    "loadNewInstaller", new Object[] {zip("bc.zip", "<jbi><component type=\"binding-component\">"
                            + "<identification><name>echo-bc</name></identification></component></jbi>", null)},
                    string);
            c.invoke((ObjectName) c.invoke(installer, "install", null, null), "start", null, null);
            ObjectName deployment = new ObjectName("Petals:name=Deployment,type=service");
            // The assembly archive nests su.zip, whose descriptor provides the echo endpoint; its
            // target names echo-bc, the component installed above.
            c.invoke(deployment, "deploy", new Object[] {zip("sa.zip", "<jbi><service-assembly><identification>"
                    + "<name>echo-sa</name></identification><service-unit><identification><name>su</name>"
                    + "</identification><target><artifacts-zip>su.zip</artifacts-zip><component-name>echo-bc"
                    + "</component-name></target></service-unit></service-assembly></jbi>",
                    "<jbi xmlns:e=\"urn:e\"><services><provides interface-name=\"e:I\" service-name=\"e:S\" "
                            + "endpoint-name=\"echo\"/></services></jbi>")}, string);
            c.invoke(deployment, "start", new Object[] {"echo-sa"}, string);

            MonitorController controller = new MonitorController();
            controller.monitor(c, "start");
            // Taken after monitoring is on and before the send, so the sent exchange is recorded
            // after this time.
            long since = System.currentTimeMillis();
            c.invoke(new ObjectName("ServicesExplorerAgent:name=servicesexplorer"), "send",
                    new Object[] {"{urn:e}I", "op", "echo", "<in/>", "InOut", 1000L}, new String[] {
                            "java.lang.String", "java.lang.String", "java.lang.String", "java.lang.String",
                            "java.lang.String", "long"});
            ExchangesList exchanges = new ExchangesList();
            // Polls up to 50 times at 100 ms intervals, about five seconds, because the exchange
            // may be recorded only after send returns.
            for (int i = 0; i < 50 && exchanges.isEmpty(); i++) {
                Thread.sleep(100);
                exchanges = controller.getExchanges(c, since);
            }
            assertEquals(1, exchanges.size());
            assertEquals(4, exchanges.get(0).size());
            assertEquals(2, controller.getNbMsgByComponent(exchanges, "echo-bc"));
            assertEquals(1, controller.getExchanges(c, since, "echo-bc").size());
            // A since time one second in the future must match no exchange.
            assertEquals(0, controller.getExchanges(c, System.currentTimeMillis() + 1000).size());
            List<ServerConfiguration> started = controller.getStartedServers(c);
            assertEquals("server0", controller.getServerConf(started, "server0").getName());
            assertEquals("10000", controller.getAttribute(c, "TimeSendLimit"));
        } finally {
            server.stop();
        }
    }

    @Test
    void mergesAndCountsMessages() {
        MonitorController controller = new MonitorController();
        Map<String, ExchangesList> storage = new HashMap<String, ExchangesList>();
        controller.setExchanges(storage, "s", list(message("x1", 1000, "a", "in"), message("x1", 1500, "b", "in")));
        // The same id x1 arriving in a later list is merged into the stored exchange rather than
        // added as a new one, which gives x1 three messages.
        controller.setExchanges(storage, "s", list(message("x1", 1900, "b", "out")));
        // x2 is a new id, so the stored list grows to two exchanges.
        controller.setExchanges(storage, "s", list(message("x2", 2100, "c", "in")));
        ExchangesList merged = storage.get("s");
        assertEquals(2, merged.size());
        assertEquals(3, merged.getExchange("x1").size());
        // the same id and type in the same second counts once
        assertEquals(2, controller.getNbMsgByTime(merged, 1000));
        // Against 1000, x1's in messages at 1000 and 1500 count once and its out message at 1900
        // counts once, giving 2; against 2999, only x2's message at 2100 shares the second.
        assertEquals(1, controller.getNbMsgByTime(merged, 2999));
        // Component b sent two of x1's messages: the in message at 1500 and the out message at
        // 1900.
        assertEquals(2, controller.getNbMsgByComponent(merged, "b"));
        assertEquals(1, controller.getMsgByComponent(merged, "c").size());
    }

    /**
     * Wraps the messages as the single exchange of a bulk list, the same shape
     * JMXService.getExchanges hands to ExchangesList.
     */
    private static ExchangesList list(Map<String, Object>... messages) {
        List<List<Map<String, Object>>> bulk = new ArrayList<List<Map<String, Object>>>();
        bulk.add(List.of(messages));
        return new ExchangesList(bulk);
    }

    private static Map<String, Object> message(String id, long time, String component, String type) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("id", id);
        m.put("time", time);
        m.put("component", component);
        m.put("role", "provider");
        m.put("type", type);
        m.put("status", "Done");
        return m;
    }

    /** A zip file holding META-INF/jbi.xml and, when suJbi is given, su.zip with that descriptor. */
    private String zip(String name, String jbi, String suJbi) throws Exception {
        Path file = dir.resolve(name);
        // The inner su.zip is built first and embedded as raw bytes in the outer archive.
        Files.write(file, zipBytes(jbi, suJbi == null ? null : zipBytes(suJbi, null)));
        // A file URI string is the form passed to loadNewInstaller and deploy.
        return file.toUri().toString();
    }

    private static byte[] zipBytes(String jbi, byte[] su) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the central directory, so toByteArray must come after
        // the try block.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/jbi.xml"));
            zip.write(jbi.getBytes("UTF-8"));
            if (su != null) {
                zip.putNextEntry(new ZipEntry("su.zip"));
                zip.write(su);
            }
        }
        return out.toByteArray();
    }
}
