/*
 * Stand-in for the org.objectweb.tribe group communication library, which no package registry
 * serves: a small working replacement with only the members this project calls. Members find
 * each other by UDP multicast and carry group messages over TCP.
 */
package org.objectweb.tribe.channel.tcp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.objectweb.tribe.channel.AbstractReliableFifoChannel;
import org.objectweb.tribe.common.IpAddress;

/**
 * A channel over TCP: one connection carries the serialized messages to the address. A channel
 * that listens on its address hands every message received to its consumer.
 */
public class TcpChannel extends AbstractReliableFifoChannel {

    private final IpAddress address;

    private Socket socket;

    private ObjectOutputStream out;

    private ServerSocket serverSocket;

    private final List<Socket> accepted = new CopyOnWriteArrayList<Socket>();

    public TcpChannel(IpAddress address) {
        this.address = address;
    }

    public IpAddress getAddress() {
        return address;
    }

    /**
     * Listens on the address; the messages of each connection reach the consumer in their order.
     */
    public void listen(final Consumer<Serializable> consumer) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.bind(address.toSocketAddress());
        final ServerSocket server = serverSocket;
        daemon("TcpChannel " + address, () -> {
            try {
                while (true) {
                    final Socket s = server.accept();
                    accepted.add(s);
                    daemon("TcpChannel reader " + s, () -> read(s, consumer));
                }
            } catch (IOException e) {
                // closed
            }
        });
    }

    private void read(Socket s, Consumer<Serializable> consumer) {
        try (ObjectInputStream in = new ObjectInputStream(s.getInputStream())) {
            while (true) {
                consumer.accept((Serializable) in.readObject());
            }
        } catch (IOException | ClassNotFoundException e) {
            // connection closed
        } finally {
            accepted.remove(s);
            closeQuietly(s);
        }
    }

    public synchronized void send(Serializable message) throws IOException {
        try {
            if (out == null) {
                socket = new Socket(address.getHost(), address.getPort());
                out = new ObjectOutputStream(socket.getOutputStream());
            }
            out.writeObject(message);
            // each message is written whole, never as a reference to an earlier one
            out.reset();
            out.flush();
        } catch (IOException e) {
            disconnect();
            throw e;
        }
    }

    public synchronized void disconnect() {
        closeQuietly(socket);
        socket = null;
        out = null;
    }

    public synchronized void close() {
        disconnect();
        closeQuietly(serverSocket);
        for (Socket s : accepted) {
            closeQuietly(s);
        }
    }

    private static void daemon(String name, Runnable task) {
        Thread t = new Thread(task, name);
        t.setDaemon(true);
        t.start();
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
