/*
 * Exercises the WS-Notification client against a local SoapServer and a NotificationReceiver. The
 * first test captures System.out and waits until the receiver prints a message naming the
 * TopicSample topic. It then unsubscribes and checks that the count of printed messages stays the
 * same. The other tests check that subscribing at an unreachable producer throws WsnFault and that
 * a receiver fails to start with IllegalStateException on a port already held.
 */
package org.objectweb.petals.usecase.soaptopic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URI;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;
import org.ow2.petals.ws.addressing.EndpointReference;
import org.ow2.petals.ws.client.SubscriptionClient;
import org.ow2.petals.ws.client.WsnProducerClient;
import org.ow2.petals.ws.fault.WsnFault;
import org.ow2.petals.ws.notification.TopicExpressionFilter;

import devtools.soapserver.SoapServer;

class TopicSubscriptionTest {

    /**
     * Each received message prints this marker, so its occurrences in the captured output count
     * the notifications.
     */
    private static final String RECEIVED = "### RECEIVING MESSAGE";

    @Test
    void notificationsReachTheReceiverUntilUnsubscribed() throws Exception {
        SoapServer server = new SoapServer(0);
        server.start();
        // freePort learns a port that was free a moment ago by opening and closing a socket on
        // port 0; the receiver then binds it.
        int port = freePort();
        NotificationReceiver receiver = new NotificationReceiver(port, TopicSubscriptionClient.SUFFIX);
        receiver.start();
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println land in the buffer at once for the polling below; the
        // console is restored in finally.
        System.setOut(new PrintStream(printed, true));
        try {
            EndpointReference consumer = new EndpointReference(
                    URI.create("http://localhost:" + port + TopicSubscriptionClient.SUFFIX));
            EndpointReference producer = new EndpointReference(
                    URI.create("http://localhost:" + server.getPort() + "/wsn/producer"));
            SubscriptionClient subscription = new WsnProducerClient(consumer, producer).subscribe(consumer,
                    new TopicExpressionFilter(new QName("TopicSample")), null);
            // Polls at most 100 times, 100 ms apart, so about 10 seconds, and stops as soon as the
            // marker appears.
            for (int i = 0; i < 100 && !printed.toString().contains(RECEIVED); i++) {
                Thread.sleep(100);
            }
            // The captured output is passed as the failure message so a failed assertion shows
            // what was printed.
            assertTrue(printed.toString().contains(">TopicSample</wsnt:Topic>"), printed.toString());

            subscription.unsubscribe();
            // The 500 ms pause lets notifications already in flight arrive before the baseline
            // count is taken.
            Thread.sleep(500);
            // The -1 limit keeps trailing empty pieces, so the count is occurrences plus one even
            // when output ends with the marker: "a###b###" split on "###" gives 3 pieces, but only
            // 2 without the limit.
            int received = printed.toString().split(RECEIVED, -1).length;
            Thread.sleep(3000);
            // An unchanged count after 3 more seconds means no notification arrived after
            // unsubscribe.
            assertEquals(received, printed.toString().split(RECEIVED, -1).length);
        } finally {
            System.setOut(console);
            receiver.stop();
            server.stop();
        }
    }

    @Test
    void subscribingToAnUnreachableProducerFails() throws Exception {
        // This consumer address is only carried inside a request that is never delivered.
        EndpointReference consumer = new EndpointReference(URI.create("http://localhost:9/notif/Consumer"));
        EndpointReference producer = new EndpointReference(
                URI.create("http://localhost:" + freePort() + "/wsn/producer"));
        TopicExpressionFilter filter = new TopicExpressionFilter(new QName("TopicSample"));
        // send turns the AxisFault of the failed connection into a WsnFault.
        assertThrows(WsnFault.class, () -> new WsnProducerClient(consumer, producer).subscribe(consumer, filter, null));
    }

    @Test
    void receiverOnATakenPortFailsToStart() throws Exception {
        // The socket stays open until the try block ends, so the port is still held when start
        // runs.
        try (ServerSocket taken = new ServerSocket(0)) {
            NotificationReceiver receiver = new NotificationReceiver(taken.getLocalPort(), TopicSubscriptionClient.SUFFIX);
            assertThrows(IllegalStateException.class, receiver::start);
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
