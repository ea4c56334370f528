/*
 * Sums the VolumeProbe byte counts over JMX. invokeProbe finds the probe's MBean by name pattern
 * on a server and calls a no-argument operation. getGlobalResult adds up getVolume from every
 * container the JoramAgent lists. getLocalResult reads only the raw local MBean server, and clear
 * resets each listed container's probe. A container that throws, or has no single matching MBean,
 * adds nothing.
 */
package org.objectweb.petals.monitoring.router.volume;

import java.util.Set;

import javax.management.ObjectName;

import org.objectweb.fractal.jmx.agent.AdminAttributes;
import org.objectweb.petals.kernel.admin.ContainerInformation;
import org.objectweb.petals.kernel.admin.DistributedJMXServer;
import org.objectweb.petals.kernel.admin.DistributedJMXServerFactory;
import org.objectweb.petals.kernel.joram.JoramAgent;

/**
 * Service which gives the volume of the messages sent, from the volume monitor of every
 * container in the community or of the current one.
 */
public class VolumeSupervisor implements VolumeSupervisorMBean {

    /**
     * Matches domains starting with "FC/Petals@" that have the key itf=monitor-contentMsg.
     */
    private static final String PATTERN = "FC/Petals@*:itf=monitor-contentMsg";

    private DistributedJMXServerFactory jmxFactory;

    private AdminAttributes adminAttributes;

    private JoramAgent joram;

    public VolumeSupervisor(DistributedJMXServerFactory jmxFactory,
            AdminAttributes adminAttributes, JoramAgent joram) {
        this.jmxFactory = jmxFactory;
        this.adminAttributes = adminAttributes;
        this.joram = joram;
    }

    /**
     * Invokes the operation on the container's probe, when exactly one matches.
     */
    private Object invokeProbe(DistributedJMXServer server, String operation) throws Exception {
        Set<ObjectName> objNames = server.queryNames(new ObjectName(PATTERN), null);
        // Zero or several matches give null, which callers treat as nothing to add.
        if (objNames == null || objNames.size() != 1) {
            return null;
        }
        return server.invoke(objNames.iterator().next(), operation, new Object[0],
                new String[0]);
    }

    public String getGlobalResult() {
        long volume = 0;
        try {
            for (ContainerInformation information : joram.retrieveAllContainersInformation()) {
                try {
                    Object result = invokeProbe(jmxFactory
                            .createDistributedJMXServer(information.getName()), "getVolume");
                    if (result != null) {
                        // Unboxes the Long from getVolume. Containers reporting 7 and 3 give 10.
                        volume += (Long) result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example "volume of messages sent is : 10 bytes", or 0 bytes when nothing answered.
        return "volume of messages sent is : " + volume + " bytes";
    }

    public String getLocalResult() {
        long volume = 0;
        try {
            Object result = invokeProbe(new DistributedJMXServer(adminAttributes
                    .getRawMBeanServer()), "getVolume");
            if (result != null) {
                // Assigned rather than added, since only one server is read.
                volume = (Long) result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "volume of messages sent is : " + volume + " bytes";
    }

    /**
     * The results of clear are ignored; failures are printed per container.
     */
    public void clear() {
        try {
            for (ContainerInformation information : joram.retrieveAllContainersInformation()) {
                try {
                    invokeProbe(jmxFactory.createDistributedJMXServer(information.getName()),
                            "clear");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
