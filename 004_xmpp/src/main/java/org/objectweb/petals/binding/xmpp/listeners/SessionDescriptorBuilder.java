package org.objectweb.petals.binding.xmpp.listeners;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

import org.objectweb.petals.component.framework.util.Extensions;
import org.objectweb.petals.component.framework.util.StringHelper;

/**
 * Builds sessions from the extensions of a unit's provides or consumes section: "server" (host),
 * "port" (default 5222), "domain" (the XMPP domain, default the server), "user", "password",
 * "resource", "avatar" (an image file under the unit root); consumes: "operation", "redirection"
 * (the destinationAddress of the exchanges, instead of the user's own address), "packets"
 * ("Message" to take only messages); provides: "default-destination".
 */
public class SessionDescriptorBuilder {

    /**
     * Used when "port" is missing or empty.
     */
    public static final int DEFAULT_PORT = 5222;

    private final Logger logger;

    public SessionDescriptorBuilder(Logger logger) {
        this.logger = logger;
    }

    /**
     * @return the user's bare address, login@domain, or null without a "user" extension
     */
    static String userId(Extensions extensions) {
        String login = extensions.getValue("user");
        if (StringHelper.isNullOrEmpty(login)) {
            return null;
        }
        return login + "@" + domain(extensions);
    }

    /**
     * An empty "domain" counts as missing, just as an absent one does.
     */
    private static String domain(Extensions extensions) {
        String domain = extensions.getValue("domain");
        return StringHelper.isNullOrEmpty(domain) ? extensions.getValue("server") : domain;
    }

    /**
     * @return a session for the server and user of the extensions; its user is null without a
     *         "user" extension
     */
    public SessionDescriptor build(Extensions extensions) {
        SessionDescriptor session = new SessionDescriptor();
        session.setServer(extensions.getValue("server"));
        String port = extensions.getValue("port");
        // A port that is not a number, such as "52x2", throws NumberFormatException out of build.
        session.setPort(StringHelper.isNullOrEmpty(port) ? DEFAULT_PORT : Integer.parseInt(port));
        session.setDomain(domain(extensions));
        session.setResource(extensions.getValue("resource"));
        String id = userId(extensions);
        if (id != null) {
            // The login is the raw "user" value, while the id adds the domain. The password is
            // null when there is no "password" extension.
            XmppUser user = new XmppUser(id, extensions.getValue("user"), extensions.getValue("password"));
            user.setAvatar(extensions.getValue("avatar"));
            session.setUser(user);
        }
        return session;
    }

    /**
     * Sets the session's avatar: the user's avatar file found under one of the units' roots, else
     * the default avatar.
     */
    public void updateUserVcard(SessionDescriptor session, Map<String, String> suRootPaths, String defaultAvatar) {
        String path = defaultAvatar;
        String avatar = session.getUser() == null ? null : session.getUser().getAvatar();
        // With no user, or no avatar named, the default avatar is used without a warning.
        if (!StringHelper.isNullOrEmpty(avatar)) {
            // The first root holding the file wins. ConcurrentHashMap has no fixed order, so if
            // two units hold the same file name, either may be picked.
            for (String root : suRootPaths.values()) {
                File file = new File(root, avatar);
                if (file.isFile()) {
                    path = file.getPath();
                    break;
                }
            }
            // This compares identity, not equals: path is still the defaultAvatar reference unless
            // a found file's path replaced it.
            if (path == defaultAvatar) {
                logger.warning("Avatar " + avatar + " not found in the service units, using " + defaultAvatar);
            }
        }
        session.setAvatarPath(path);
    }

    /**
     * These are consumes-only settings. A missing extension stores null.
     */
    public void completeWithConsumeProperties(SessionDescriptor session, Extensions extensions) {
        session.setOperation(extensions.getValue("operation"));
        session.setRedirection(extensions.getValue("redirection"));
        session.setPackets(extensions.getValue("packets"));
    }

    public void completeWithProvideProperties(SessionDescriptor session, Extensions extensions) {
        String destination = extensions.getValue("default-destination");
        // Without a user the destination is dropped. An empty value keeps any destination set
        // earlier.
        if (session.getUser() != null && !StringHelper.isNullOrEmpty(destination)) {
            session.getUser().setDefaultDestination(destination);
        }
    }
}
