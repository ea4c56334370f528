/*
 * Immutable description of one container: its name, plus the host and port used to build its JMX
 * address. toString gives, for example, "c1@h:9999" for name c1, host h and port 9999.
 */
package org.objectweb.petals.kernel.admin;

import java.io.Serializable;

/**
 * A container of the domain: its name and where its JMX server is reached.
 */
public class ContainerInformation implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final String host;

    private final int jmxPort;

    public ContainerInformation(String name, String host, int jmxPort) {
        this.name = name;
        this.host = host;
        this.jmxPort = jmxPort;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public int getJmxPort() {
        return jmxPort;
    }

    public String toString() {
        return name + "@" + host + ":" + jmxPort;
    }
}
