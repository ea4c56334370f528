package org.objectweb.petals.monitoring.router;

import org.objectweb.petals.jbi.messaging.MessageExchangeImpl;

/**
 * A probe the router calls around each exchange it sends and receives.
 */
public interface RouterMonitor {

    /**
     * Each before call is followed by the matching after call on the same exchange, unless the
     * send or delivery throws.
     */
    void beforeMessageSent(MessageExchangeImpl exchange);

    void afterMessageSent(MessageExchangeImpl exchange);

    void beforeMessageReceived(MessageExchangeImpl exchange);

    void afterMessageReceived(MessageExchangeImpl exchange);
}
