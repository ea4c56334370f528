package org.objectweb.petals.binding.xmpp.listeners;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jbi.JBIException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.packet.VCard;
import org.objectweb.petals.component.framework.util.Exchange;
import org.objectweb.petals.component.framework.util.Extensions;

/**
 * The binding component's XMPP sessions, by user address: opens their connections, publishes
 * their vCard and sends messages over them.
 */
public class XmppSessionManager {

    private final Logger logger;

    /**
     * Keyed by the user's bare address (XmppUser.getid), so sections with the same user and domain
     * share one session.
     */
    private final Map<String, SessionDescriptor> xmppSessions = new ConcurrentHashMap<String, SessionDescriptor>();

    public XmppSessionManager(Logger logger) {
        this.logger = logger;
    }

    public Map<String, SessionDescriptor> getXmppSessions() {
        return xmppSessions;
    }

    /**
     * @return the session of the extensions' user, or null if there is none yet
     */
    public SessionDescriptor retrieveXmppSessionFromExtensions(Extensions extensions) {
        // Builds the same key as build does, so the provides and consumes sections of one user
        // find the same session.
        String id = SessionDescriptorBuilder.userId(extensions);
        return id == null ? null : xmppSessions.get(id);
    }

    /**
     * Connects and logs the session's user in, unless its connection is already open.
     * 
     * @throws JBIException if the server can't be reached or refuses the login
     */
    public void connectSession(SessionDescriptor session) throws JBIException {
        XMPPConnection connection = session.getXmppConnection();
        // An open connection is reused only if it is also authenticated. Otherwise a new
        // connection is made.
        if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
            return;
        }
        XmppUser user = session.getUser();
        // Kept for the log and error texts; it is null when the session has no user.
        String id = user == null ? null : user.getid();
        connection = new XMPPConnection(new ConnectionConfiguration(session.getServer(), session.getPort(),
                session.getDomain()));
        try {
            connection.connect();
            // This must come before login; see awaitLoginMechanisms.
            awaitLoginMechanisms(connection);
            if (user == null) {
                throw new JBIException("No user to log in to " + session.getServer());
            }
            connection.login(user.getLogin(), user.getPassword(),
                    session.getResource() == null ? "Smack" : session.getResource());
        } catch (XMPPException e) {
            // Disconnects the failed connection. The session still holds its previous connection,
            // since it is only set after a successful login.
            connection.disconnect();
            throw new JBIException("Can't log " + id + " in to " + session.getServer() + ":" + session.getPort()
                    + ": " + e.getMessage(), e);
        }
        // Stored only after login succeeds, so a stored connection has been authenticated at least
        // once.
        session.setXmppConnection(connection);
        logger.info("Connected " + id + " to " + session.getServer() + ":" + session.getPort());
    }

    /**
     * The server's login mechanisms may come in after connect() returns (after TLS is set up);
     * logging in before them falls back to the old non-SASL login, which servers refuse.
     */
    static void awaitLoginMechanisms(XMPPConnection connection) {
        // Waits at most the Smack packet reply timeout, checking every 20 ms. A 5000 ms timeout
        // gives about 250 checks. On timeout it returns without error and the login goes ahead.
        long end = System.currentTimeMillis() + SmackConfiguration.getPacketReplyTimeout();
        while (!connection.getSASLAuthentication().hasNonAnonymousAuthentication()
                && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller. The login that follows still runs.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Publishes the user's vCard with its nickname and the session's avatar image. A server that
     * keeps no vCards only gives a warning.
     */
    public void handleVCard(SessionDescriptor session) {
        XMPPConnection connection = session.getXmppConnection();
        if (connection == null || session.getUser() == null) {
            return;
        }
        try {
            VCard vcard = new VCard();
            vcard.setNickName(session.getUser().getLogin());
            // A missing avatar file leaves the vCard without an image instead of failing. The type
            // is always sent as image/jpeg, whatever the file holds.
            if (session.getAvatarPath() != null && new File(session.getAvatarPath()).isFile()) {
                vcard.setAvatar(Files.readAllBytes(new File(session.getAvatarPath()).toPath()), "image/jpeg");
            }
            vcard.save(connection);
        } catch (XMPPException e) {
            logger.log(Level.WARNING, "Can't publish the vCard of " + session.getUser().getid() + ": " + e.getMessage());
        } catch (IOException e) {
            logger.log(Level.WARNING, "Can't read avatar " + session.getAvatarPath(), e);
        }
    }

    /**
     * Sends the message mapped from the exchange over the session's connection.
     */
    public void processMessage(SessionDescriptor session, Exchange exchange, Message message) throws JBIException {
        XMPPConnection connection = session.getXmppConnection();
        // This checks only that the connection is open, not that it is authenticated.
        if (connection == null || !connection.isConnected()) {
            throw new JBIException("The XMPP session is not connected");
        }
        // A null To means neither a destinationAddress nor a default destination reached the
        // message.
        if (message.getTo() == null) {
            throw new JBIException("No destination: the exchange has no destinationAddress property and the user no default destination");
        }
        connection.sendPacket(message);
        logger.info("Message sent to " + message.getTo());
    }
}
