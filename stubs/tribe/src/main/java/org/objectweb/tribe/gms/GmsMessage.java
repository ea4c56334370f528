/*
 * Stand-in for the org.objectweb.tribe group communication library, which no package registry
 * serves: a small working replacement with only the members this project calls. Members find
 * each other by UDP multicast and carry group messages over TCP.
 */
package org.objectweb.tribe.gms;

import java.io.Serializable;

import org.objectweb.tribe.common.GroupIdentifier;
import org.objectweb.tribe.common.IpAddress;

/**
 * What members send each other: a join announcement, the answer of a member already there, a
 * leave notice, or a group message.
 */
public class GmsMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Kind {
        JOIN, HELLO, LEAVE, DATA
    }

    private final Kind kind;

    private final GroupIdentifier group;

    private final IpAddress sender;

    private final Serializable payload;

    public GmsMessage(Kind kind, GroupIdentifier group, IpAddress sender, Serializable payload) {
        this.kind = kind;
        this.group = group;
        this.sender = sender;
        this.payload = payload;
    }

    public Kind getKind() {
        return kind;
    }

    public GroupIdentifier getGroup() {
        return group;
    }

    public IpAddress getSender() {
        return sender;
    }

    public Serializable getPayload() {
        return payload;
    }
}
