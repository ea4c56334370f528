/*
 * Counts end-to-end messages on one container, and only afterMessageSent raises the counter.
 * MeterSupervisor calls count and clear by name over JMX, and its global result adds up the counts
 * of every container.
 */
package org.objectweb.petals.monitoring.router.meter;

import java.io.Serializable;

import org.objectweb.petals.jbi.messaging.MessageExchangeImpl;
import org.objectweb.petals.monitoring.router.RouterMonitor;

/**
 * Monitoring probe which accounts the number of end-to-end
 * messages sent to other components.
 */
public class MeterProbe implements RouterMonitor, Serializable  {
    /** Serializable */
    private static final long serialVersionUID = -4303915328992789083L;

    /** Number of end-to-end messages */
    private int meterMessages = 0;

    /**
     * Returns an Integer because MeterSupervisor casts the JMX invoke result to Integer.
     */
    public synchronized Integer count() {
        return new Integer(meterMessages);
    }

    public synchronized void clear() {
        meterMessages = 0;
    }

    /**
     * Nothing is counted here, so each message is counted once, in afterMessageSent.
     */
    public synchronized void beforeMessageSent(MessageExchangeImpl exchange) {
    }
    
    /**
     * {@inheritDoc}
     */
    public synchronized void afterMessageSent(MessageExchangeImpl _exchange) {
        meterMessages++;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void beforeMessageReceived(MessageExchangeImpl message) {

    }

    /**
     * {@inheritDoc}
     */
    public synchronized void afterMessageReceived(MessageExchangeImpl message) {

    }
    
}
