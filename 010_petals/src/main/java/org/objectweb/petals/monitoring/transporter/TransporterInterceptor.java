package org.objectweb.petals.monitoring.transporter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.objectweb.petals.jbi.messaging.MessageExchangeImpl;

/**
 * Wraps the transporter's sending and receiving of each exchange with the calls of its monitors.
 */
public class TransporterInterceptor {

    /**
     * Copy-on-write lets monitors be added while exchanges are being carried; each loop iterates
     * over the list as it was when the loop began.
     */
    private final List<TransporterMonitor> monitors = new CopyOnWriteArrayList<TransporterMonitor>();

    public void addMonitor(TransporterMonitor monitor) {
        monitors.add(monitor);
    }

    /**
     * Carries the exchange with the transporter's send, between the monitors' before and after
     * calls.
     */
    public void send(MessageExchangeImpl exchange, Runnable send) {
        for (TransporterMonitor monitor : monitors) {
            monitor.beforeMessageSent(exchange);
        }
        // If the send throws, none of the after calls run.
        send.run();
        for (TransporterMonitor monitor : monitors) {
            monitor.afterMessageSent(exchange);
        }
    }

    /**
     * Hands a received exchange on, between the monitors' calls.
     */
    public void receive(MessageExchangeImpl exchange, Runnable deliver) {
        for (TransporterMonitor monitor : monitors) {
            // On receipt the monitors are called through msgReceivedBefore and msgReceivedAfter,
            // not the router-style names.
            monitor.msgReceivedBefore(exchange);
        }
        deliver.run();
        for (TransporterMonitor monitor : monitors) {
            monitor.msgReceivedAfter(exchange);
        }
    }
}
