/*
 * Stand-in for the org.objectweb.tribe group communication library, which no package registry
 * serves: a small working replacement with only the members this project calls. Members find
 * each other by UDP multicast and carry group messages over TCP.
 */
package org.objectweb.tribe.channel.tcp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.tribe.channel.AbstractReliableFifoChannel;
import org.objectweb.tribe.common.IpAddress;

/**
 * The channels of this process, one an address. The channel of a local member's address is the
 * one that listens there.
 */
public class TcpChannelPool {

    private static final TcpChannelPool POOL = new TcpChannelPool();

    private final Map<IpAddress, AbstractReliableFifoChannel> channels = new ConcurrentHashMap<IpAddress, AbstractReliableFifoChannel>();

    public static TcpChannelPool getChannelPool() {
        return POOL;
    }

    /**
     * @return the pooled channel to the address, a new one if there was none
     */
    public AbstractReliableFifoChannel getChannel(IpAddress address) {
        return channels.computeIfAbsent(address, TcpChannel::new);
    }

    public void addChannel(AbstractReliableFifoChannel channel) {
        channels.put(channel.getAddress(), channel);
    }

    /**
     * Removes the channel from the pool and closes it.
     */
    public void removeChannelFromPool(AbstractReliableFifoChannel channel) {
        if (channel != null) {
            channels.remove(channel.getAddress(), channel);
            channel.close();
        }
    }
}
