/*
 * Runs the SMTP binding end to end against a local GreenMail server and a ServiceMix container.
 * start brings up SMTP and IMAP on free ports with two mail users, and activates an Echo service.
 * It then installs the component from a copy of its archive whose settings point at these ports
 * and ask for signed replies. Each test mails the binding through call and checks the reply in the
 * client's mailbox. The replies are read back with MessageHandler, and the exchange patterns Echo
 * recorded are checked too. The last two tests call SenderMail and SMTPBCListener directly,
 * without the container.
 */
package org.objectweb.petals.binding.smtpbc.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.MessagingException;
import javax.jbi.messaging.NormalizedMessage;
import javax.jbi.servicedesc.ServiceEndpoint;
import javax.mail.internet.MimeMessage;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;

import org.apache.servicemix.MessageExchangeListener;
import org.apache.servicemix.components.util.ComponentSupport;
import org.apache.servicemix.jbi.container.ActivationSpec;
import org.apache.servicemix.jbi.container.JBIContainer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.petals.binding.exception.SMTPBCException;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import devtools.hosts.servicemix.ServiceMixHost;

class SMTPBCTest {

    static final String NS = "urn:devtools:mail";

    /**
     * Of Echo's three operations, echo and refuse have an input and an output, while notify has
     * only an input. The tests expect them to arrive as in-out and in-only exchanges.
     */
    static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:t='" + NS
        + "' targetNamespace='" + NS + "'><portType name='PT'><operation name='echo'><input/><output/></operation>"
        + "<operation name='notify'><input/></operation><operation name='refuse'><input/><output/></operation></portType><binding name='B' type='t:PT'/>"
        + "<service name='Echo'><port name='P' binding='t:B'/></service></definitions>";

    @TempDir
    static Path tmp;

    static GreenMail mail;

    static ServerSetup smtp;

    static JBIContainer container;

    /** Patterns of the exchanges the Echo service received. */
    static final List<String> patterns = new CopyOnWriteArrayList<String>();

    /** The service the mails call: answers an in-out exchange with its "in" content, and describes itself. */
    public static class EchoService extends ComponentSupport implements MessageExchangeListener {
        public void onMessageExchange(MessageExchange exchange) throws MessagingException {
            // Only ACTIVE exchanges are handled; any that come back DONE or in error are ignored.
            if (exchange.getStatus() != javax.jbi.messaging.ExchangeStatus.ACTIVE) {
                return;
            }
            // Everything up to the last slash is dropped, so a pattern URI ending in /in-out is
            // recorded as in-out.
            patterns.add(exchange.getPattern().toString().replaceAll(".*/", ""));
            // String.valueOf turns a null operation into "null", which is then not treated as a
            // refusal.
            if (String.valueOf(exchange.getOperation()).endsWith("refuse")) {
                javax.jbi.messaging.Fault fault = exchange.createFault();
                fault.setContent(new StreamSource(new StringReader("<refused/>")));
                exchange.setFault(fault);
                getDeliveryChannel().send(exchange);
                return;
            }
            // An in-out exchange with no out message gets its in content back as out. Anything
            // else, such as an in-only exchange, is closed with done.
            if (exchange.getMessage("out") == null && exchange instanceof javax.jbi.messaging.InOut) {
                NormalizedMessage out = exchange.createMessage();
                out.setContent(exchange.getMessage("in").getContent());
                exchange.setMessage(out, "out");
                getDeliveryChannel().send(exchange);
            } else {
                done(exchange);
            }
        }

        /**
         * The endpoint's description is the WSDL above, parsed namespace-aware so that its
         * prefixed names resolve.
         */
        public Document getServiceDescription(ServiceEndpoint endpoint) {
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                return f.newDocumentBuilder().parse(new InputSource(new StringReader(WSDL)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Binding port 0 makes the system pick a free port, and the socket is closed at once so the
     * mail server can take it.
     */
    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @BeforeAll
    static void start() throws Exception {
        smtp = new ServerSetup(freePort(), "127.0.0.1", "smtp");
        // The IMAP port replaces port=3143 in the copied settings below, and the SMTP port
        // replaces smtp.port=3025.
        ServerSetup imap = new ServerSetup(freePort(), "127.0.0.1", "imap");
        mail = new GreenMail(new ServerSetup[] {smtp, imap});
        mail.start();
        mail.setUser("smtpbc@localhost", "smtpbc@localhost", "smtpbc");
        mail.setUser("client@localhost", "client@localhost", "client");

        container = ServiceMixHost.start(tmp.resolve("smx").toFile());
        ActivationSpec spec = new ActivationSpec("echo", new EchoService());
        spec.setService(new QName(NS, "Echo"));
        spec.setEndpoint("echo");
        container.activateComponent(spec);

        // the component archive with the test's settings: replies signed, the mail server above
        Path jbi = tmp.resolve("jbi");
        // Files.walk lists each directory before its contents, and Files.copy of a directory
        // creates it empty, so the tree is rebuilt from the top. The root itself relativizes to ""
        // and maps onto jbi.
        try (Stream<Path> files = Files.walk(Path.of("src/main/jbi"))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, jbi.resolve(Path.of("src/main/jbi").relativize(p).toString()),
                    StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path settings = jbi.resolve("connection.properties");
        // Each replace needs the exact text found in the shipped connection.properties; text that
        // isn't there is left as it was.
        Files.writeString(settings, Files.readString(settings).replace("port=3143", "port=" + imap.getPort())
            .replace("smtp.port=3025", "smtp.port=" + smtp.getPort()).replace("type=simple", "type=signed"));
        ServiceMixHost.installComponent(container, ServiceMixHost.zip(jbi.toFile(), tmp.resolve("smtpbc.zip").toFile()));
    }

    @AfterAll
    static void stop() throws Exception {
        container.shutDown();
        mail.stop();
    }

    /** Sends a mail from client@localhost to the binding and returns the first reply the client gets. */
    static MimeMessage call(String subject, String body, int repliesBefore, int waits) throws Exception {
        // Replies are counted from index repliesBefore, so mails from earlier tests are skipped.
        // For example, with 2 earlier replies, replies[2] is this call's first reply. The call
        // gives up after waits times 100 ms and returns null.
        GreenMailUtil.sendTextEmail("smtpbc@localhost", "client@localhost", subject, body, smtp);
        for (int i = 0; i < waits; i++) {
            MimeMessage[] replies = mail.getReceivedMessagesForDomain("client@localhost");
            if (replies.length > repliesBefore) {
                return replies[repliesBefore];
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    void mailCallsTheServiceAndTheSignedReplyReachesTheSender() throws Exception {
        int before = mail.getReceivedMessagesForDomain("client@localhost").length;
        // The subject names the service as {namespace}local name, then the operation after a
        // semicolon.
        MimeMessage reply = call("{" + NS + "}Echo;echo", "<order>two pens</order>", before, 100);
        assertEquals("Re:{" + NS + "}Echo;echo", reply.getSubject());
        assertTrue(reply.getContentType().startsWith("multipart/signed"), reply.getContentType());
        // read as the binding reads mails: the signature is verified, the body given back
        String body = MessageHandler.handleMessage(reply, null, new HashSet<>());
        assertEquals("<order>two pens</order>", body.trim());
        assertTrue(patterns.contains("in-out"), patterns.toString());
    }

    @Test
    void faultOfTheServiceIsMailedBackToTheSender() throws Exception {
        int before = mail.getReceivedMessagesForDomain("client@localhost").length;
        MimeMessage reply = call("{" + NS + "}Echo;refuse", "<order>too many pens</order>", before, 100);
        assertEquals("Re:{" + NS + "}Echo;refuse", reply.getSubject());
        // The fault's content, <refused/>, comes back as the text of the reply.
        assertTrue(MessageHandler.handleMessage(reply, null, new HashSet<>()).contains("<refused/>"));
    }

    @Test
    void unknownServiceGetsServiceNotAvailableWithFault300() throws Exception {
        int before = mail.getReceivedMessagesForDomain("client@localhost").length;
        MimeMessage reply = call("{" + NS + "}Nobody;echo", "<a/>", before, 100);
        assertEquals("service not available", reply.getSubject());
        assertTrue(GreenMailUtil.getBody(reply).contains("<faultcode>300</faultcode>"));
    }

    @Test
    void inOnlyOperationGetsNoReply() throws Exception {
        int before = mail.getReceivedMessagesForDomain("client@localhost").length;
        // 30 waits of 100 ms give the binding 3 s to answer; no reply must come. Echo may record
        // the in-only pattern later, so it is polled for up to 10 s more.
        assertNull(call("{" + NS + "}Echo;notify", "<event/>", before, 30));
        for (int i = 0; i < 100 && !patterns.contains("in-only"); i++) {
            Thread.sleep(100);
        }
        assertTrue(patterns.contains("in-only"), patterns.toString());
        assertEquals(before, mail.getReceivedMessagesForDomain("client@localhost").length);
    }

    @Test
    void mailThatCannotBeSentIsReported() throws Exception {
        // The port comes from freePort and has nothing listening, so the send must fail.
        SenderMail sender = new SenderMail("127.0.0.1", String.valueOf(freePort()), "smtpbc@localhost",
            tmp.toString() + "/", null, Logger.getLogger("test"));
        assertThrows(SMTPBCException.class,
            () -> sender.sendMail("simple", "<a/>", "client@localhost", "Re:x", new HashSet<>()));
    }

    @Test
    void subjectGivesServiceAndOperation() {
        SMTPBCListener listener = new SMTPBCListener(Logger.getLogger("test"), null, null, null, null);
        // The part before the semicolon is returned as the service, and the part after it is
        // stored in the operation field.
        assertEquals("{urn:x}S", listener.findServiceOperation("{urn:x}S;op"));
        assertEquals("op", listener.operation);
    }
}
