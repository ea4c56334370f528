package org.objectweb.petals.binding.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;

/**
 * The human side of the tests and the manual run: an XMPP client of the embedded server.
 * Usage: XmppChat PORT USER PASSWORD SECONDS [TO MESSAGE]...: sends each message, then prints
 * every message received during SECONDS.
 */
public final class XmppChat {

    private XmppChat() {
    }

    public static XMPPConnection connect(int port, String user, String password) throws Exception {
        XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", port, "localhost"));
        connection.connect();
        // Polls every 20 ms, for up to 5000 ms, until the server offers a non-anonymous SASL
        // mechanism. Past the deadline it logs in anyway and lets login decide.
        long end = System.currentTimeMillis() + 5000;
        while (!connection.getSASLAuthentication().hasNonAnonymousAuthentication() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        connection.login(user, password, "chat");
        return connection;
    }

    public static void send(XMPPConnection connection, String to, String body) {
        Message message = new Message(to, Message.Type.chat);
        message.setBody(body);
        connection.sendPacket(message);
    }

    public static void main(String[] args) throws Exception {
        XMPPConnection connection = connect(Integer.parseInt(args[0]), args[1], args[2]);
        // The collector is created before sending, so replies that arrive during the sends are
        // already caught.
        PacketCollector collector = connection.createPacketCollector(new PacketTypeFilter(Message.class));
        // Pairs start at index 4, and an unpaired last argument is skipped: with 7 arguments only
        // the pair at 4 and 5 is sent.
        for (int i = 4; i + 1 < args.length; i += 2) {
            send(connection, args[i], args[i + 1]);
            System.out.println("sent to " + args[i] + ": " + args[i + 1]);
        }
        long end = System.currentTimeMillis() + 1000L * Integer.parseInt(args[3]);
        // The time left is recomputed on each pass, so nextResult never waits past the deadline. A
        // null result means the wait timed out.
        for (long left; (left = end - System.currentTimeMillis()) > 0;) {
            Message m = (Message) collector.nextResult(left);
            if (m != null) {
                System.out.println("from " + m.getFrom() + ": " + m.getBody() + "  properties " + m.getPropertyNames());
            }
        }
        connection.disconnect();
    }
}
