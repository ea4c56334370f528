package org.objectweb.petals.kernel.registry.thread;

import java.io.Serializable;
import java.util.Map;

import javax.naming.NamingException;

import org.objectweb.petals.kernel.registry.TribeServer;
import org.objectweb.petals.kernel.registry.msg.request.RegistryRequest;
import org.objectweb.petals.kernel.registry.msg.response.FullUpdateResponse;
import org.objectweb.petals.kernel.registry.msg.response.RegistryResponse;
import org.objectweb.petals.util.LoggingUtil;

/**
 * Receives the messages of the other registries of the group: applies their forwarded writes,
 * answers their full update requests with this registry's data, and hands the responses
 * addressed to this registry to the server.
 */
public class TribeThread extends Thread {

    protected TribeServer server;

    protected LoggingUtil log;

    protected volatile boolean run = true;

    /**
     * The identifier of this registry in the messages.
     */
    protected long sender;

    public TribeThread(final TribeServer server) {
        // Named after the registry's start time.
        super("TribeThread" + server.getStartTime());
        this.server = server;
        this.log = server.getLog();
        // Compared with the recipient of incoming responses.
        this.sender = server.getStartTime();
    }

    public void run() {
        log.call();
        while (run) {
            Serializable message;
            try {
                // Blocks until a message arrives; shutdown's interrupt ends the wait with
                // InterruptedException.
                message = server.getChannel().receive();
            } catch (InterruptedException e) {
                break;
            }
            if (message instanceof RegistryRequest) {
                RegistryRequest request = (RegistryRequest) message;
                // The data is sent while no client request can change it
                try {
                    // The answer is sent inside the lock too, so the data sent is exactly what
                    // processRequest returned.
                    synchronized (server) {
                        Object result = server.processRequest(request);
                        // Only fullUpdate gets an answer; forwarded writes are applied silently.
                        if (request.getType() == RegistryRequest.RequestType.fullUpdate) {
                            server.getChannel().send(
                                    new FullUpdateResponse((Map<?, ?>) result, sender, request
                                            .getSender()));
                        }
                    }
                } catch (NamingException e) {
                    log.error("Unable to apply " + request, e);
                } catch (Exception e) {
                    log.error("Unable to answer " + request, e);
                }
            } else if (message instanceof RegistryResponse) {
                RegistryResponse response = (RegistryResponse) message;
                // Every registry receives every message on the channel; responses meant for others
                // are dropped here.
                if (response.getRecipient() == sender) {
                    server.processResponse(response);
                }
            }
        }
    }

    /**
     * Stops receiving.
     */
    public void shutdown() {
        // The flag is set before the interrupt, so the loop ends even when the interrupt lands
        // outside receive.
        run = false;
        interrupt();
    }
}
