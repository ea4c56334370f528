/*
 * Stand-in for the org.objectweb.tribe group communication library, which no package registry
 * serves: a small working replacement with only the members this project calls. Members find
 * each other by UDP multicast and carry group messages over TCP.
 */
package org.objectweb.tribe.channel;

import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.objectweb.tribe.common.Group;
import org.objectweb.tribe.common.GroupIdentifier;
import org.objectweb.tribe.common.Member;
import org.objectweb.tribe.gms.GroupMembershipService;

/**
 * A group channel: what one member sends reaches every other member of the group, each sender's
 * messages in their order. A member does not receive its own messages.
 */
public class ReliableGroupChannelWithGms {

    private final GroupMembershipService gms;

    private final BlockingQueue<Serializable> received = new LinkedBlockingQueue<Serializable>();

    private volatile boolean closed;

    public ReliableGroupChannelWithGms(GroupMembershipService gms) {
        this.gms = gms;
    }

    public void join(GroupIdentifier groupId) throws IOException {
        gms.join(this, groupId);
    }

    public void send(Serializable message) {
        gms.send(message);
    }

    /**
     * @return the next message of another member, waiting for one
     */
    public Serializable receive() throws InterruptedException {
        return received.take();
    }

    /**
     * Called by the membership service with each group message received.
     */
    public void deliver(Serializable message) {
        if (!closed) {
            received.add(message);
        }
    }

    public void close() {
        closed = true;
        received.clear();
    }

    public Member getLocalMembership() {
        return new Member(gms.getAddress());
    }

    public Group getCurrentGroup() {
        return gms.getCurrentGroup();
    }
}
