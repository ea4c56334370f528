/*
 * Stand-in of the ESB server (not the real product): management interface of the container admin
 * MBean (Petals:name=PetalsAdmin,type=service).
 */
package devtools.esbserver;

import java.util.Collection;
import java.util.Map;

public interface ContainerAdminMBean {

    /** Stops every started service assembly and component; the server's state becomes "stopped". */
    void stopContainer() throws Exception;

    /** Stops the container, then the JMX connector and the registry. */
    void shutdownContainer() throws Exception;

    /** The servers of the domain (this stand-in is a domain of one): host, jmxPort, ..., state. */
    Collection<Map<String, String>> getAllServersConfiguration();

    Collection<Map<String, String>> getAllStartedServersConfiguration();

    /** This server's entry of the above. */
    Map<String, String> getServerConfiguration();
}
