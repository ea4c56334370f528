/*
 * Runs end-to-end tests against shared state built once in start. That state is a free local port,
 * an embedded XMPP server with the accounts bc/secret and human/human, a container running the
 * upper-casing service, and the installed component. A deployed unit lets bc both provide Xmpp and
 * consume Upper. The user human is connected with a collector of every message it receives. Each
 * test waits up to 15 seconds for its next message. stop tears everything down in reverse order.
 */
package org.objectweb.petals.binding.xmpp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.jbi.messaging.ExchangeStatus;
import javax.jbi.messaging.InOnly;
import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.NormalizedMessage;
import javax.xml.namespace.QName;

import org.apache.servicemix.client.DefaultServiceMixClient;
import org.apache.servicemix.components.util.TransformComponentSupport;
import org.apache.servicemix.jbi.container.ActivationSpec;
import org.apache.servicemix.jbi.container.JBIContainer;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.petals.binding.xmpp.util.XmppUtil;
import org.objectweb.petals.component.framework.util.SourceHelper;

import devtools.hosts.servicemix.ServiceMixHost;

/**
 * The XMPP binding component installed in an embedded ServiceMix container, against an embedded
 * XMPP server: user "bc" consumes an upper-casing bus service and provides the "Xmpp" service;
 * "human" chats with it.
 */
class XmppBCTest {

    /**
     * Bound to the prefix t in the unit descriptors, so the QNames built here match the services
     * those descriptors name.
     */
    static final String NS = "urn:test";

    /**
     * Static, so every test shares one directory holding the key store, the container's files and
     * the zips.
     */
    @TempDir
    static File dir;

    static int port;

    static XMPPServer server;

    static JBIContainer container;

    static XMPPConnection human;

    /**
     * Shared by all the tests: nextResult takes the oldest queued message, so a message left over
     * from one test would be read by the next.
     */
    static PacketCollector inbox;

    /** The bus service the chat messages go to. */
    public static class Upper extends TransformComponentSupport {
        protected boolean transform(MessageExchange exchange, NormalizedMessage in, NormalizedMessage out) {
            try {
                // Upper-cases the whole text, for example "hello <world>" becomes "HELLO <WORLD>".
                // Checked failures are rethrown wrapped in IllegalStateException.
                out.setContent(SourceHelper.createSource(SourceHelper.createString(in.getContent()).toUpperCase()));
                return true;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @BeforeAll
    static void start() throws Exception {
        // Binding port 0 lets the system pick a free port; the socket is closed so the XMPP server
        // can bind that number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = EmbeddedXmppServer.start(port, dir, "bc", "secret", "human", "human");

        container = ServiceMixHost.start(new File(dir, "smx"));
        ActivationSpec upper = new ActivationSpec("upper", new Upper());
        upper.setService(new QName(NS, "Upper"));
        upper.setEndpoint("upper");
        // Registered as {urn:test}Upper with endpoint "upper", which the consumes section below
        // names.
        container.activateComponent(upper);

        ServiceMixHost.installComponent(container, ServiceMixHost.zip(new File("src/main/jbi"), new File(dir, "component.zip")));
        String session = "<x:server>127.0.0.1</x:server><x:port>" + port + "</x:port><x:domain>localhost</x:domain><x:user>bc</x:user>";
        deploy("sa-xmpp", "<provides interface-name='t:Text' service-name='t:Xmpp' endpoint-name='xmpp'>" + session
                + "<x:password>secret</x:password></provides>"
                + "<consumes interface-name='t:Text' service-name='t:Upper' endpoint-name='upper'>" + session
                + "<x:password>secret</x:password><x:packets>Message</x:packets></consumes>");

        // A failed first connection is tried once more; a second failure aborts the setup.
        try {
            human = XmppChat.connect(port, "human", "human");
        } catch (Exception e) {
            human = XmppChat.connect(port, "human", "human");
        }
        // Created only after the deployment, so it collects only messages sent from then on.
        inbox = human.createPacketCollector(new PacketTypeFilter(Message.class));
    }

    @AfterAll
    static void stop() throws Exception {
        // Each part is checked for null because start may have failed partway.
        if (human != null) {
            human.disconnect();
        }
        if (container != null) {
            container.shutDown();
        }
        if (server != null) {
            server.stop();
        }
    }

    /** Deploys and starts an assembly of one unit with these services. */
    static void deploy(String name, String services) throws Exception {
        // Builds su/META-INF/jbi.xml, zips it into sa/su.zip, then zips the assembly into
        // name.zip.
        File su = new File(dir, name + "/su");
        Files.createDirectories(new File(su, "META-INF").toPath());
        Files.writeString(new File(su, "META-INF/jbi.xml").toPath(), "<jbi version='1.0' xmlns='http://java.sun.com/xml/ns/jbi'"
                + " xmlns:t='" + NS + "' xmlns:x='urn:xmpp'><services binding-component='true'>" + services + "</services></jbi>");
        File sa = new File(dir, name + "/sa");
        Files.createDirectories(new File(sa, "META-INF").toPath());
        Files.writeString(new File(sa, "META-INF/jbi.xml").toPath(), "<jbi version='1.0' xmlns='http://java.sun.com/xml/ns/jbi'><service-assembly>"
                + "<identification><name>" + name + "</name><description/></identification>"
                + "<service-unit><identification><name>" + name + "-su</name><description/></identification>"
                + "<target><artifacts-zip>su.zip</artifacts-zip><component-name>xmpp-bc</component-name></target></service-unit>"
                + "</service-assembly></jbi>");
        ServiceMixHost.zip(su, new File(sa, "su.zip"));
        File zip = ServiceMixHost.zip(sa, new File(dir, name + ".zip"));
        try {
            ServiceMixHost.deployServiceAssembly(container, zip);
        } catch (Exception e) {
            // A refused login is rethrown at once, so a wrong password fails without a retry. Any
            // other failure undeploys and deploys once more, and a second failure propagates.
            if (e.getMessage().contains("not-authorized")) {
                throw e;
            }
            // the XMPP server now and then fails a TLS set-up: once more
            container.getAdminCommandsService().undeployServiceAssembly(name);
            ServiceMixHost.deployServiceAssembly(container, zip);
        }
    }

    @Test
    void chatMessageGoesThroughTheBusServiceAndTheReplyComesBack() throws Exception {
        // The angle brackets check that markup in the chat text reaches the reply unchanged.
        XmppChat.send(human, "bc@localhost", "hello <world>");
        Message reply = (Message) inbox.nextResult(15000);
        assertNotNull(reply, "no reply");
        assertEquals("HELLO <WORLD>", reply.getBody());
        // Compared by prefix because the sender's full address also carries a resource after
        // bc@localhost.
        assertTrue(reply.getFrom().startsWith("bc@localhost"), reply.getFrom());
    }

    @Test
    void busExchangeArrivesAtItsDestinationAddressWithItsProperties() throws Exception {
        DefaultServiceMixClient client = new DefaultServiceMixClient(container);
        InOnly me = client.createInOnlyExchange();
        me.setService(new QName(NS, "Xmpp"));
        // destinationAddress picks the recipient, and ticket is expected to arrive as a property
        // of the XMPP message.
        me.setProperty("destinationAddress", "human@localhost");
        me.setProperty("ticket", "42");
        // The test expects the encoded text inside the root tag to arrive decoded as "price < 10",
        // with the tag removed.
        me.getInMessage().setContent(SourceHelper.createSource("<text>price+%3C+10</text>"));
        client.sendSync(me);
        assertEquals(ExchangeStatus.DONE, me.getStatus(), String.valueOf(me.getError()));
        Message received = (Message) inbox.nextResult(15000);
        assertNotNull(received, "nothing received");
        assertEquals("price < 10", received.getBody());
        assertEquals("42", received.getProperty("ticket"));
    }

    @Test
    void unitWithAWrongPasswordFailsToStart() throws Exception {
        // Logs in as human with a wrong password. The error must contain "not-authorized", which
        // also makes deploy rethrow it instead of retrying.
        Exception e = assertThrows(Exception.class, () -> deploy("sa-wrong", "<consumes interface-name='t:Text' service-name='t:Upper' endpoint-name='upper'>"
                + "<x:server>127.0.0.1</x:server><x:port>" + port + "</x:port><x:domain>localhost</x:domain><x:user>human</x:user>"
                + "<x:password>wrong</x:password></consumes>"));
        assertTrue(e.getMessage().contains("Unable to connect to server") && e.getMessage().contains("not-authorized"), e.getMessage());
    }

    @Test
    void rootTagIsStrippedAfterAnXmlDeclarationAndTextWithoutTagsIsKept() {
        // The XML declaration and the root element are removed, while the inner markup is kept.
        assertEquals("a <b/> c", XmppUtil.getInstance().deleteRootTag("<?xml version=\"1.0\"?><root>a <b/> c</root>"));
        assertEquals("plain text", XmppUtil.getInstance().deleteRootTag("plain text"));
        assertEquals("hi", XmppUtil.getInstance().deleteRootTagIfExists("<root>hi</root>", null));
    }
}
