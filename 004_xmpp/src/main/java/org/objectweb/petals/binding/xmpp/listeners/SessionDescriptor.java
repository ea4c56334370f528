/*
 * Holds the mutable state of one XMPP session, with no synchronisation. SessionDescriptorBuilder
 * fills it in steps: build sets the server, port, domain, resource and user, updateUserVcard sets
 * the avatar path, and completeWithConsumeProperties sets the consumes-side fields.
 * XmppSessionManager stores the connection once login succeeds and reads it back to publish the
 * vCard and send messages.
 */
package org.objectweb.petals.binding.xmpp.listeners;

import org.jivesoftware.smack.XMPPConnection;

/**
 * One XMPP session of the binding component: the server and user from a unit's extensions, its
 * connection once open, and what the consumes side does with the packets it receives.
 */
public class SessionDescriptor {

    private XmppUser user;

    private String server;

    /**
     * Stays 0 until set; build puts 5222 here when the unit gives no "port" extension.
     */
    private int port;

    private String domain;

    /**
     * When this is null, connectSession logs in with the resource "Smack".
     */
    private String resource;

    private String avatarPath;

    /**
     * Null until connectSession logs in; connectSession only reuses it while it is both connected
     * and authenticated.
     */
    private XMPPConnection xmppConnection;

    private boolean listening;

    /**
     * This field and the two below are set only by completeWithConsumeProperties, so they stay
     * null for provides sessions.
     */
    private String operation;

    private String redirection;

    private String packets;

    public XmppUser getUser() {
        return user;
    }

    public void setUser(XmppUser user) {
        this.user = user;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public XMPPConnection getXmppConnection() {
        return xmppConnection;
    }

    public void setXmppConnection(XMPPConnection xmppConnection) {
        this.xmppConnection = xmppConnection;
    }

    public boolean isListening() {
        return listening;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getRedirection() {
        return redirection;
    }

    public void setRedirection(String redirection) {
        this.redirection = redirection;
    }

    public String getPackets() {
        return packets;
    }

    public void setPackets(String packets) {
        this.packets = packets;
    }
}
