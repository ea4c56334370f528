/*
 * Stand-in for the org.objectweb.tribe group communication library, which no package registry
 * serves: a small working replacement with only the members this project calls. Members find
 * each other by UDP multicast and carry group messages over TCP.
 */
package org.objectweb.tribe.common;

import java.io.Serializable;
import java.net.InetSocketAddress;

/**
 * A host and port.
 */
public class IpAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String host;

    private final int port;

    public IpAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public InetSocketAddress toSocketAddress() {
        return new InetSocketAddress(host, port);
    }

    public boolean equals(Object o) {
        return o instanceof IpAddress && ((IpAddress) o).host.equals(host)
                && ((IpAddress) o).port == port;
    }

    public int hashCode() {
        return host.hashCode() * 31 + port;
    }

    public String toString() {
        return host + ":" + port;
    }
}
