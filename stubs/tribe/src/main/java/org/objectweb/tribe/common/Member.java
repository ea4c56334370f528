/*
 * Stand-in for the org.objectweb.tribe group communication library, which no package registry
 * serves: a small working replacement with only the members this project calls. Members find
 * each other by UDP multicast and carry group messages over TCP.
 */
package org.objectweb.tribe.common;

import java.io.Serializable;

/**
 * A member of a group, known by the address it receives group messages on.
 */
public class Member implements Serializable {

    private static final long serialVersionUID = 1L;

    private final IpAddress address;

    public Member(IpAddress address) {
        this.address = address;
    }

    public IpAddress getAddress() {
        return address;
    }

    public String toString() {
        return address.toString();
    }
}
