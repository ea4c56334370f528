package org.objectweb.petals.util;

/**
 * Settings of this container, read from system properties: the host and the port the JNDI
 * registry serves clients on. The registry's start program sets them from its own settings.
 */
public final class SystemUtil {

    public static final String HOST = "petals.host";

    public static final String JNDI_PORT = "petals.jndi.port";

    private SystemUtil() {
    }

    public static String getHost() {
        // Falls back to localhost when the property is unset.
        return System.getProperty(HOST, "localhost");
    }

    public static String getJndiPort() {
        // No default: null when the property is unset.
        return System.getProperty(JNDI_PORT);
    }
}
