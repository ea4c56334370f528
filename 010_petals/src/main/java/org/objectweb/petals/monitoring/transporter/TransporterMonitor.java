package org.objectweb.petals.monitoring.transporter;

import org.objectweb.petals.jbi.messaging.MessageExchangeImpl;

/**
 * A probe the transporter calls around each exchange it sends and receives.
 */
public interface TransporterMonitor {

    /**
     * Each before call is followed by the matching after call on the same exchange, unless the
     * send or receipt throws.
     */
    void beforeMessageSent(MessageExchangeImpl exchange);

    void afterMessageSent(MessageExchangeImpl exchange);

    void msgReceivedBefore(MessageExchangeImpl exchange);

    void msgReceivedAfter(MessageExchangeImpl exchange);
}
