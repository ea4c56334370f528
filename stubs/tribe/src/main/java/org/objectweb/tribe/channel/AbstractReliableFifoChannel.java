/*
 * Stand-in for the org.objectweb.tribe group communication library, which no package registry
 * serves: a small working replacement with only the members this project calls. Members find
 * each other by UDP multicast and carry group messages over TCP.
 */
package org.objectweb.tribe.channel;

import java.io.IOException;
import java.io.Serializable;

import org.objectweb.tribe.common.IpAddress;

/**
 * A point-to-point channel to one address: the messages sent arrive once, in their order.
 */
public abstract class AbstractReliableFifoChannel {

    /**
     * @return the address the messages of this channel go to
     */
    public abstract IpAddress getAddress();

    public abstract void send(Serializable message) throws IOException;

    /**
     * Drops the connection to the address; the next send opens a new one.
     */
    public abstract void disconnect();

    /**
     * Drops the connection and stops listening if this channel listens on its address.
     */
    public abstract void close();
}
