package org.objectweb.petals.monitoring.router.volume;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import org.objectweb.petals.jbi.messaging.MessageExchangeImpl;
import org.objectweb.petals.monitoring.router.RouterMonitor;

/**
 * Monitoring probe which adds up the size in bytes (UTF-8) of the content of the messages sent
 * to other components.
 */
public class VolumeProbe implements RouterMonitor, Serializable {

    private static final long serialVersionUID = 1L;

    /** Bytes of content sent */
    private long volume = 0;

    /**
     * Boxed, so the value returned through JMX is the Long the supervisor casts to.
     */
    public synchronized Long getVolume() {
        return volume;
    }

    public synchronized void clear() {
        volume = 0;
    }

    public synchronized void beforeMessageSent(MessageExchangeImpl exchange) {
    }

    public synchronized void afterMessageSent(MessageExchangeImpl exchange) {
        // Messages with no content add nothing.
        if (exchange.getContent() != null) {
            // Counted after the send, in UTF-8 bytes: "héllo" adds 6, since é takes two bytes.
            volume += exchange.getContent().getBytes(StandardCharsets.UTF_8).length;
        }
    }

    public synchronized void beforeMessageReceived(MessageExchangeImpl exchange) {
    }

    public synchronized void afterMessageReceived(MessageExchangeImpl exchange) {
    }
}
