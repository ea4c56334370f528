/*
 * Stand-in for the org.objectweb.tribe group communication library, which no package registry
 * serves: a small working replacement with only the members this project calls. Members find
 * each other by UDP multicast and carry group messages over TCP.
 */
package org.objectweb.tribe.gms.discovery;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.function.Consumer;

import org.objectweb.tribe.common.IpAddress;
import org.objectweb.tribe.gms.GmsMessage;

/**
 * Sends and receives announcements on a multicast address, on the network interface of the
 * member's reply address (the loopback one for 127.0.0.1).
 */
public class UdpDiscoveryService extends Thread {

    private final IpAddress multicast;

    private final MulticastSocket socket;

    private volatile Consumer<GmsMessage> listener;

    public UdpDiscoveryService(IpAddress multicast, IpAddress reply) throws IOException {
        super("UdpDiscoveryService " + reply);
        setDaemon(true);
        this.multicast = multicast;
        NetworkInterface itf = NetworkInterface.getByInetAddress(InetAddress.getByName(reply
                .getHost()));
        socket = new MulticastSocket(multicast.getPort());
        socket.setNetworkInterface(itf);
        socket.joinGroup(multicast.toSocketAddress(), itf);
    }

    public void setListener(Consumer<GmsMessage> listener) {
        this.listener = listener;
    }

    public void announce(GmsMessage message) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(message);
        }
        socket.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), multicast
                .toSocketAddress()));
    }

    public void run() {
        byte[] buffer = new byte[65535];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
                        packet.getData(), 0, packet.getLength()))) {
                    Object message = in.readObject();
                    if (listener != null && message instanceof GmsMessage) {
                        listener.accept((GmsMessage) message);
                    }
                }
            } catch (IOException | ClassNotFoundException e) {
                // closed, or a datagram that is no announcement
            }
        }
    }

    /**
     * Stops listening; the thread ends.
     */
    public void kill() {
        socket.close();
    }
}
