/*
 * Client side of the registry protocol. Each send opens a new socket to host and port, writes one
 * serialized request, reads one serialized response and closes the socket. The response is turned
 * into the returned value or a NamingException. Only the host and the port are held, so the object
 * serializes with the contexts that carry it.
 */
package org.objectweb.petals.kernel.registry.jndi;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.Socket;

import javax.naming.CommunicationException;
import javax.naming.NamingException;

import org.objectweb.petals.kernel.registry.msg.request.RegistryRequest;
import org.objectweb.petals.kernel.registry.msg.response.RegistryResponse;

/**
 * A client's connection to a registry server: each request goes over its own TCP connection and
 * gets one response back.
 */
public class JNDIConnection implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int port;

    private final String host;

    public JNDIConnection(int port, String host) {
        this.port = port;
        this.host = host;
    }

    /**
     * @return the response data
     * @throws NamingException
     *             the one the server answered with, or a CommunicationException
     */
    public Object send(RegistryRequest request) throws NamingException {
        RegistryResponse response;
        // The try-with-resources closes the socket, and so both streams, on every path.
        try (Socket socket = new Socket(host, port)) {
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(request);
            // The flush pushes the request out before the client blocks on reading the answer; the
            // ObjectInputStream constructor itself blocks until the server's stream header
            // arrives.
            out.flush();
            response = (RegistryResponse) new ObjectInputStream(socket.getInputStream())
                    .readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Transport failures and unknown response classes both surface as
            // CommunicationException, with the original kept as root cause.
            CommunicationException ce = new CommunicationException("Registry " + host + ":"
                    + port + " unreachable");
            ce.setRootCause(e);
            throw ce;
        }
        if (response == null) {
            throw new CommunicationException("No response to " + request);
        }
        if (response.getType() == RegistryResponse.ResponseType.exception) {
            // The server's own exception is rethrown as it came, so a caller sees, for example,
            // NameNotFoundException rather than a transport error.
            throw (NamingException) response.getArg1();
        }
        return response.getArg1();
    }
}
