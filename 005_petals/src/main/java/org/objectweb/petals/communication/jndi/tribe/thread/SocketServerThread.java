/*
 * Listens on the server's host and port, reads one serialized RegistryRequest from each accepted
 * connection, has the TribeServer process it, and writes a typed RegistryResponse back on the same
 * socket. For bind, rebind, rename, unbind, createSubcontext and destroySubcontext, the request is
 * stamped with this server's start time as its sender. After the switch, any request with a
 * non-zero sender is forwarded over the server's channel. run() notifies on the server's monitor
 * once the socket is bound, and again when it ends on a socket error, so a caller waiting on that
 * monitor can then check isStarted(). shutdown() ends the loop by clearing the run flag and
 * closing the socket.
 */
package org.objectweb.petals.communication.jndi.tribe.thread;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import javax.naming.Binding;
import javax.naming.NameClassPair;
import javax.naming.NamingException;

import org.objectweb.petals.kernel.registry.TribeServer;
import org.objectweb.petals.kernel.registry.msg.request.RegistryRequest;
import org.objectweb.petals.communication.jndi.tribe.msg.response.AckResponse;
import org.objectweb.petals.communication.jndi.tribe.msg.response.CreateSubcontextResponse;
import org.objectweb.petals.communication.jndi.tribe.msg.response.ExceptionResponse;
import org.objectweb.petals.communication.jndi.tribe.msg.response.ListBindingsResponse;
import org.objectweb.petals.communication.jndi.tribe.msg.response.ListResponse;
import org.objectweb.petals.communication.jndi.tribe.msg.response.LookupLinkResponse;
import org.objectweb.petals.communication.jndi.tribe.msg.response.LookupResponse;
import org.objectweb.petals.communication.jndi.tribe.msg.response.RegistryResponse;
import org.objectweb.petals.util.LoggingUtil;

/**
 *  Thread that processes all the registry requests received by the JNDI-Tribe Server
 * 
 */
public class SocketServerThread extends Thread {

    protected LoggingUtil log;

    /**
     * Checked once per accepted connection, so clearing it alone does not wake a thread blocked in
     * accept(); shutdown() also closes the socket for that reason.
     */
    protected boolean run = true;

    /** the identifier used to identify this instance of server in a request */
    protected long sender;

    /** the server that handles this thread */
    protected TribeServer server;

    /** the server socket listening for a particular port */
    protected ServerSocket serverSocket;
    
    /**
     * True only from a successful bind until run() exits or shutdown() is called.
     */
    private boolean started = false;

    /**
     * @param server the server that handles this thread
     */
    public SocketServerThread(final TribeServer server) {
        // The thread name and the sender id both come from the server's start time, so every
        // response from this thread is tagged with the same id.
        super("SocketServerThread" + server.getStartTime());
        this.server = server;
        this.log = server.getLog();
        this.sender = server.getStartTime();
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        log.call();

        try {
            // Binding is a separate step so that a bind failure raises an IOException; the outer
            // catch turns it into a RuntimeException.
            serverSocket = new ServerSocket();
            serverSocket.bind(new InetSocketAddress(server.getHost(), server.getPort()));
            log.info("TRIBe JNDI server started on " + server.getHost() + ":" + server.getPort());
            
            Object functionalResult = null;
            RegistryResponse response = null;
            ObjectInputStream ois = null;
            ObjectOutputStream oos = null;
            Socket socket = null;
            RegistryRequest request = null;
            // now we have bound to the registry started
            started = true;
            // notify the server we're done with the socket
            synchronized (server) {
                // Wakes a caller waiting on the server's monitor. started is already true at this
                // point, so that caller sees a successful start.
                server.notify();
            }
            while (this.run) {
                // Blocks until a client connects. When shutdown() closes the socket, this throws
                // the SocketException handled below, which ends the loop.
                socket = serverSocket.accept();
                request = null;
                // get the request
                try {
                    // Each connection carries exactly one request, and the reply goes back on the
                    // same socket.
                    ois = new ObjectInputStream(socket.getInputStream());
                    request = (RegistryRequest) ois.readObject();
                } catch (IOException e) {
                    // unreadable request, ignored
                } catch (Exception e) {
                    // Reached for non-IO failures such as an unknown class or a non-request
                    // object; a warning is logged only if unread bytes remain.
                    if(ois.available() != 0) {
                        log.warning("Unable to read JNDI Request Stream");
                    }
                }
                if (request != null) {
                    functionalResult = null;
                    try {
                        // Runs before any response is built, so a NamingException skips both the
                        // response types below and the forwarding.
                        functionalResult = server.processRequest(request);
                        switch (request.getType()) {
                            case bind :
                                response = new AckResponse(this.sender, 0);
                                // A non-zero sender marks the request for forwarding. For example,
                                // a bind that arrives with sender 0 leaves with this server's
                                // start time and is sent to the channel.
                                request.setSender(sender);
                                break;
                            case createSubcontext :
                                response = new CreateSubcontextResponse((String) functionalResult, this.sender, 0);
                                request.setSender(sender);
                                break;
                            case destroySubcontext :
                                response = new AckResponse(this.sender, 0);
                                request.setSender(sender);
                                break;
                            case list :
                                response = new ListResponse((NameClassPair[]) functionalResult, this.sender, 0);
                                break;
                            case listBindings :
                                response = new ListBindingsResponse((Binding[]) functionalResult, this.sender, 0);
                                break;
                            case lookup :
                                // Lookup replies are addressed back to the requester's id rather
                                // than 0.
                                response = new LookupResponse(functionalResult, this.sender, request.getSender());
                                break;
                            case lookupLink :
                                response = new LookupLinkResponse(functionalResult, this.sender, request.getSender());
                                break;
                            case ping :
                                response = new AckResponse(this.sender, request.getSender());
                                break;
                            case rebind :
                                response = new AckResponse(this.sender, 0);
                                request.setSender(sender);
                                break;
                            case rename :
                                response = new AckResponse(this.sender, 0);
                                request.setSender(sender);
                                break;
                            case unbind :
                                response = new AckResponse(this.sender, 0);
                                request.setSender(sender);
                                break;
                            default :
                                break;
                        }

                        // A list or lookup that arrives with sender 0 is answered but not
                        // forwarded.
                        if (request.getSender() != 0) {
                            try {
                                server.getChannel().send(request);
                            } catch (Exception e) {
                                // A forwarding failure is only logged; the client still receives
                                // its response.
                                log.error("Error while send the request to the other registries", e);
                            }
                        }

                    } catch (NamingException e) {
                        // if there's an error then return the exception
                        this.log.error(e.getMessage(), e);
                        // The NamingException itself is serialized, so the client receives the
                        // original exception.
                        response = new ExceptionResponse(e, this.sender, request.getSender());
                    }

                    // send the response to the sender
                    try {
                        oos = new ObjectOutputStream(socket.getOutputStream());
                        oos.writeObject(response);
                        oos.flush();
                        // Closing the object stream also closes the socket's output stream.
                        oos.close();
                    } catch (IOException e) {
                        log.warning("Unable to write JNDI Response Stream");
                    }
                }

            }
        } catch (SocketException e) {
            // "Socket closed" is the expected message after shutdown(), so only other socket
            // errors are logged.
            if (!("Socket closed".equals(e.getMessage()))) {
                this.log.error(e.getMessage(), e);
            }
            // Notifies again so that a caller still waiting on the server does not block forever.
            synchronized (server) {
                server.notify();
            }
        } catch (IOException e) {
            this.log.error("Error while starting socket server", e);
            started = false;
            synchronized (server) {
                server.notify();
            }
            // Rethrowing ends this thread; started has already been reset for any caller checking
            // it.
            throw new RuntimeException("Error while starting socket server", e);
        }
        started = false;
    }

    /**
     * Closes the thread by aborting the listening to the socket. New
     * requestes will be rejected in override of run.
     */
    public void shutdown() {
        log.start();
        this.run = false;
        try {
            // Closing the socket makes the blocked accept() throw, which is what actually stops
            // run().
            serverSocket.close();
            this.interrupt();
        } catch (Exception e) {
            log.error("Problem while closing server socket " + e);
        }
        started = false;
        log.end();
    }
    
    /**
     * Returns true only between a successful bind and the end of run() or a call to shutdown().
     */
    public boolean isStarted()  {
    	return started;
    }
}
