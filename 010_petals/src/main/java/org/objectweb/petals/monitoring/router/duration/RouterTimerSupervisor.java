/*
 * Reads the RouterTimerProbe markers over JMX and turns each into a text line. invokeProbe finds
 * the probe's MBean by name pattern on a given server and calls a no-argument operation on it.
 * getGlobalResult and clear do this for each container the JoramAgent lists; getLocalResult uses
 * only the raw MBean server from the admin attributes. A container that fails is printed and
 * skipped, so results cover only the containers that answered.
 */
package org.objectweb.petals.monitoring.router.duration;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.management.ObjectName;

import org.objectweb.fractal.jmx.agent.AdminAttributes;
import org.objectweb.petals.kernel.admin.ContainerInformation;
import org.objectweb.petals.kernel.admin.DistributedJMXServer;
import org.objectweb.petals.kernel.admin.DistributedJMXServerFactory;
import org.objectweb.petals.kernel.joram.JoramAgent;

/**
 * Collects the router timing markers and formats each as one text line. Global results query
 * every container's probe; local results query only this MBean server.
 */
public class RouterTimerSupervisor implements RouterTimerSupervisorMBean {

    /**
     * ObjectName pattern with a wildcard in the domain after "FC/Petals@" and the key
     * itf=monitor-timer-send-router.
     */
    private static final String PATTERN = "FC/Petals@*:itf=monitor-timer-send-router";

    private DistributedJMXServerFactory jmxFactory;

    private JoramAgent joram;

    private AdminAttributes adminAttributes;

    public RouterTimerSupervisor(DistributedJMXServerFactory jmxFactory, JoramAgent joram,
            AdminAttributes adminAttributes) {
        this.jmxFactory = jmxFactory;
        this.joram = joram;
        this.adminAttributes = adminAttributes;
    }

    /**
     * Invokes the operation on the container's probe, when exactly one matches.
     */
    private Object invokeProbe(DistributedJMXServer server, String operation) throws Exception {
        Set<ObjectName> objNames = server.queryNames(new ObjectName(PATTERN), null);
        // null when no MBean or several match, so callers add nothing for that server.
        if (objNames == null || objNames.size() != 1) {
            return null;
        }
        // The operations take no arguments, hence the empty parameter and signature arrays.
        return server.invoke(objNames.iterator().next(), operation, new Object[0],
                new String[0]);
    }

    /**
     * One line a marker, the latest start first.
     */
    private String[] format(List<RouterTimerProbe.Marker> markers) {
        // Sorts the caller's list in place with Marker.compareTo.
        Collections.sort(markers);
        List<String> lines = new ArrayList<String>();
        // MEDIUM date instance, so StartDate shows the day only, not the time of day.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        for (RouterTimerProbe.Marker marker : markers) {
            // A marker started at 1000 and ended at 1250 gives "duration : 250ms".
            lines.add("id Message : " + marker.getId() + " StartDate : "
                    + dateFormat.format(new Date(marker.getDateBefore())) + " duration : "
                    + (marker.getDateAfter() - marker.getDateBefore()) + "ms");
        }
        return lines.toArray(new String[0]);
    }

    @SuppressWarnings("unchecked")
    public String[] getGlobalResult() {
        List<RouterTimerProbe.Marker> markers = new ArrayList<RouterTimerProbe.Marker>();
        try {
            for (ContainerInformation information : joram.retrieveAllContainersInformation()) {
                try {
                    Object result = invokeProbe(jmxFactory
                            .createDistributedJMXServer(information.getName()), "getDates");
                    if (result != null) {
                        // getDates returns a list of markers; the cast is unchecked.
                        markers.addAll((List<RouterTimerProbe.Marker>) result);
                    }
                } catch (Exception e) {
                    // The inner catch lets the loop go on to the next container.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Reached when the container list can't be retrieved; whatever was gathered, possibly
            // nothing, is still formatted.
            e.printStackTrace();
        }
        return format(markers);
    }

    @SuppressWarnings("unchecked")
    public String[] getLocalResult() {
        List<RouterTimerProbe.Marker> markers = new ArrayList<RouterTimerProbe.Marker>();
        try {
            // Wraps this container's raw MBean server, so only the local probe is read.
            Object result = invokeProbe(new DistributedJMXServer(adminAttributes
                    .getRawMBeanServer()), "getDates");
            if (result != null) {
                markers.addAll((List<RouterTimerProbe.Marker>) result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format(markers);
    }

    /**
     * Runs clear on the probe of each listed container; the results are ignored.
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
