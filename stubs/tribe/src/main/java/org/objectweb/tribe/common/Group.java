/*
 * Stand-in for the org.objectweb.tribe group communication library, which no package registry
 * serves: a small working replacement with only the members this project calls. Members find
 * each other by UDP multicast and carry group messages over TCP.
 */
package org.objectweb.tribe.common;

import java.util.Collections;
import java.util.List;

/**
 * A view of a group: its members at the time the view was taken, the local member included.
 */
public class Group {

    private final GroupIdentifier groupIdentifier;

    private final List<Member> members;

    public Group(GroupIdentifier groupIdentifier, List<Member> members) {
        this.groupIdentifier = groupIdentifier;
        this.members = Collections.unmodifiableList(members);
    }

    public GroupIdentifier getGroupIdentifier() {
        return groupIdentifier;
    }

    public List<Member> getMembers() {
        return members;
    }
}
