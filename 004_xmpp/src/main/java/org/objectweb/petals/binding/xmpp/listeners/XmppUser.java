package org.objectweb.petals.binding.xmpp.listeners;

/**
 * The XMPP account a session logs in with.
 */
public class XmppUser {

    /**
     * Fixed at construction; it is the key of the user's session in XmppSessionManager.
     */
    private final String id;

    /**
     * Sent at login and used as the vCard nickname.
     */
    private final String login;

    /**
     * Null when the unit gives no "password".
     */
    private final String password;

    private String defaultDestination;

    private String avatar;

    public XmppUser(String id, String login, String password) {
        this.id = id;
        this.login = login;
        this.password = password;
    }

    /**
     * @return the bare address, login@domain: the key of the user's session
     */
    public String getid() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    /**
     * @return where the provides side sends an exchange that names no destinationAddress
     */
    public String getDefaultDestination() {
        return defaultDestination;
    }

    /**
     * Only set from a non-empty provides "default-destination".
     */
    public void setDefaultDestination(String defaultDestination) {
        this.defaultDestination = defaultDestination;
    }

    /**
     * @return the avatar image file named by the unit, relative to its root
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * Comes from the "avatar" extension and may be null.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
