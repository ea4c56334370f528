/*
 * Stand-in for the org.objectweb.tribe group communication library, which no package registry
 * serves: a small working replacement with only the members this project calls. Members find
 * each other by UDP multicast and carry group messages over TCP.
 */
package org.objectweb.tribe.common;

import java.io.Serializable;

/**
 * The name of a group.
 */
public class GroupIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String groupName;

    public GroupIdentifier(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean equals(Object o) {
        return o instanceof GroupIdentifier
                && ((GroupIdentifier) o).groupName.equals(groupName);
    }

    public int hashCode() {
        return groupName.hashCode();
    }

    public String toString() {
        return groupName;
    }
}
