/*
 * Stand-in for the org.objectweb.tribe group communication library, which no package registry
 * serves: a small working replacement with only the members this project calls. Members find
 * each other by UDP multicast and carry group messages over TCP.
 */
package org.objectweb.tribe.gms;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.objectweb.tribe.channel.AbstractReliableFifoChannel;
import org.objectweb.tribe.channel.ReliableGroupChannelWithGms;
import org.objectweb.tribe.channel.tcp.TcpChannel;
import org.objectweb.tribe.channel.tcp.TcpChannelPool;
import org.objectweb.tribe.common.Group;
import org.objectweb.tribe.common.GroupIdentifier;
import org.objectweb.tribe.common.IpAddress;
import org.objectweb.tribe.common.Member;
import org.objectweb.tribe.gms.discovery.UdpDiscoveryService;

/**
 * Keeps the members of the joined group. A joining member listens on its address and announces
 * itself by multicast; each member already there adds it and answers over TCP, so both know each
 * other. A member that leaves tells the others; one that can no longer be reached is dropped.
 */
public class GroupMembershipService {

    private final IpAddress address;

    private final TcpChannelPool pool;

    private final UdpDiscoveryService discovery;

    private final Set<IpAddress> members = new CopyOnWriteArraySet<IpAddress>();

    private TcpChannel local;

    private volatile GroupIdentifier groupId;

    private volatile ReliableGroupChannelWithGms channel;

    public GroupMembershipService(IpAddress address, TcpChannelPool pool,
            UdpDiscoveryService discovery) {
        this.address = address;
        this.pool = pool;
        this.discovery = discovery;
        discovery.setListener(this::discovered);
    }

    public IpAddress getAddress() {
        return address;
    }

    public void join(ReliableGroupChannelWithGms channel, GroupIdentifier groupId)
            throws IOException {
        this.channel = channel;
        this.groupId = groupId;
        members.add(address);
        if (local == null) {
            local = new TcpChannel(address);
            local.listen(this::received);
            pool.addChannel(local);
        }
        if (discovery.getState() == Thread.State.NEW) {
            discovery.start();
        }
        discovery.announce(new GmsMessage(GmsMessage.Kind.JOIN, groupId, address, null));
    }

    public Group getCurrentGroup() {
        List<Member> list = new ArrayList<Member>();
        for (IpAddress member : members) {
            list.add(new Member(member));
        }
        return new Group(groupId, list);
    }

    /**
     * Sends the message to every other member of the group.
     */
    public void send(Serializable message) {
        for (IpAddress member : members) {
            if (!member.equals(address)) {
                sendTo(member, new GmsMessage(GmsMessage.Kind.DATA, groupId, address, message));
            }
        }
    }

    /**
     * Tells the other members that this one leaves, and forgets them.
     */
    public void quit(ReliableGroupChannelWithGms channel, GroupIdentifier groupId) {
        for (IpAddress member : members) {
            if (!member.equals(address)) {
                sendTo(member, new GmsMessage(GmsMessage.Kind.LEAVE, groupId, address, null));
            }
        }
        members.clear();
        this.channel = null;
    }

    /**
     * Stops listening.
     */
    public void stop() {
        pool.removeChannelFromPool(local);
        local = null;
    }

    private void sendTo(IpAddress member, GmsMessage message) {
        AbstractReliableFifoChannel c = pool.getChannel(member);
        try {
            c.send(message);
        } catch (IOException e) {
            members.remove(member);
        }
    }

    private void discovered(GmsMessage message) {
        if (message.getGroup().equals(groupId) && !message.getSender().equals(address)
                && message.getKind() == GmsMessage.Kind.JOIN) {
            // a member that comes back at the same address gets a new connection
            pool.getChannel(message.getSender()).disconnect();
            members.add(message.getSender());
            sendTo(message.getSender(), new GmsMessage(GmsMessage.Kind.HELLO, groupId, address,
                    null));
        }
    }

    private void received(Serializable o) {
        GmsMessage message = (GmsMessage) o;
        if (!message.getGroup().equals(groupId)) {
            return;
        }
        switch (message.getKind()) {
        case HELLO:
            members.add(message.getSender());
            break;
        case LEAVE:
            members.remove(message.getSender());
            pool.getChannel(message.getSender()).disconnect();
            break;
        case DATA:
            ReliableGroupChannelWithGms c = channel;
            if (c != null) {
                c.deliver(message.getPayload());
            }
            break;
        default:
            break;
        }
    }
}
