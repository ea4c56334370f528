package org.objectweb.petals.monitoring.router;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.objectweb.petals.jbi.messaging.MessageExchangeImpl;

/**
 * Wraps the router's sending and receiving of each exchange with the calls of its monitors.
 */
public class RouterInterceptor {

    /**
     * Copy-on-write lets monitors be added while exchanges are being monitored; each loop iterates
     * over the list as it was when the loop began.
     */
    private final List<RouterMonitor> monitors = new CopyOnWriteArrayList<RouterMonitor>();

    public void addMonitor(RouterMonitor monitor) {
        monitors.add(monitor);
    }

    /**
     * Sends the exchange with the router's send, between the monitors' before and after calls.
     */
    public void send(MessageExchangeImpl exchange, Runnable send) {
        for (RouterMonitor monitor : monitors) {
            monitor.beforeMessageSent(exchange);
        }
        // If the send throws, none of the after calls run.
        send.run();
        for (RouterMonitor monitor : monitors) {
            monitor.afterMessageSent(exchange);
        }
    }

    /**
     * Delivers a received exchange with the router's delivery, between the monitors' calls.
     */
    public void receive(MessageExchangeImpl exchange, Runnable deliver) {
        for (RouterMonitor monitor : monitors) {
            monitor.beforeMessageReceived(exchange);
        }
        deliver.run();
        for (RouterMonitor monitor : monitors) {
            monitor.afterMessageReceived(exchange);
        }
    }
}
