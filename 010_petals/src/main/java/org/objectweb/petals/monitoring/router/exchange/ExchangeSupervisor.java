package org.objectweb.petals.monitoring.router.exchange;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.ObjectName;

import org.objectweb.fractal.jmx.agent.AdminAttributes;
import org.objectweb.petals.kernel.admin.ContainerInformation;
import org.objectweb.petals.kernel.admin.DistributedJMXServer;
import org.objectweb.petals.kernel.admin.DistributedJMXServerFactory;
import org.objectweb.petals.kernel.joram.JoramAgent;

/**
 * service giving access to the time information of
 * a message sent to another JBI component.
 */
public class ExchangeSupervisor implements ExchangeSupervisorMBean {
    
    /** interface to perform JMX operations */
    private DistributedJMXServerFactory jmxFactory;
    /** administration attributes */
    private AdminAttributes adminAttributes;
    /** jORAM Agent to retrieve informations about the containers */
    private JoramAgent joram;

    /** Lists containing the marker informations */
    List<ExchangeProbe.Marker> listTime = new ArrayList<ExchangeProbe.Marker>();
    
    /**
     * Return the results of all the community's containers.
     * @return the result as a list of String
     */
    public List<String> getGlobalResult() {
        // listTime is gathered anew from the probes on each call; the markers of one exchange
        // seen on several containers are merged, keeping the earliest send and latest receive.
        List<String> stringResult = new ArrayList<String>();
        listTime.clear();
        
        try {
            //We retrieve all containers from JORAM Registry
            List<ContainerInformation> listeContainerInformation = joram
                    .retrieveAllContainersInformation();
            Iterator<ContainerInformation> containersIt = listeContainerInformation
                    .iterator();

            //call the MBean method on every container
            while (containersIt.hasNext()) {
                // Each container is handled in its own try, so an unreachable container or a
                // failed call is printed and skipped while the others are still gathered.
                try {
                    List<ExchangeProbe.Marker> markers = new ArrayList<ExchangeProbe.Marker>();
                    ContainerInformation information = containersIt.next();
                    DistributedJMXServer server = jmxFactory
                            .createDistributedJMXServer(information.getName());
                    //Name of the monitor MBean on this container
                    ObjectName result = null;
                    
                    //Create the ObjectName for our container
                    String pattern = "FC/Petals@*:itf=monitor-timer-exchange-router";
                    // The domain wildcard finds the probe MBean whatever its domain suffix. Zero
                    // or several matches leave result null, and no call is made on that container.
                    ObjectName objName = new ObjectName(pattern);
                    //retrieve the ObjectName set corresponding to our object in order to invoke it
                    Set objNames = server.queryNames(objName, null);
                    
                    //Test if we got the unique object
                    if (objNames != null && objNames.size() == 1) {
                        result = (ObjectName) objNames.iterator().next();
                    }
                    //Get the results for the corresponding container
                    if (result != null) {
                        // The returned Marker objects are deserialized here, so Marker and its
                        // enclosing ExchangeProbe must be loadable and Serializable on this side.
                        markers = (List<ExchangeProbe.Marker>) server.invoke(result, "getDates",
                                new Object[0], new String[0]);
                    }
                    // Gather the results of this container
                    addMarkers(markers);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Uses Marker.compareTo, so the output lists the latest first send first.
            Collections.sort(listTime);

            // Create a list of strings containing results
            for (ExchangeProbe.Marker marker : listTime) {
                Date d = new Date(marker.getBeforefirstSend());
                // A MEDIUM date instance formats only the calendar date in the default locale,
                // without the time of day. The duration carries the timing.
                DateFormat dF = DateFormat
                        .getDateInstance(DateFormat.MEDIUM);
                String date = dF.format(d);

                // Duration is last receive minus first send. For example, sent at 1000 and
                // received at 1250 gives "250ms". A marker with no receive recorded gives a
                // negative value.
                String s = "id = " + marker.getId() + " StartDate : " + date
                        + " duration : "
                        + (marker.getAfterlastReceive() - marker.getBeforefirstSend())
                        + "ms";
                stringResult.add(s);
            }
        } catch (Exception e) {
            // If the container list cannot be fetched, the strings built so far are returned,
            // possibly an empty list.
            e.printStackTrace();
        }

        return stringResult;
    }

    /**
     * Clear in all the community all the results
     */
    public void clear() {
        // The local merged list is emptied first. Even if the remote clears fail, the next
        // getGlobalResult rebuilds only from what the probes still hold.
        try {
            //Remove all the gathered results
            listTime.clear();
            
            //We retrieve all containers from the JORAM Registry
            List<ContainerInformation> listeContainerInformation = joram
                    .retrieveAllContainersInformation();
            Iterator<ContainerInformation> containersIt = listeContainerInformation
                    .iterator();
            
            //call the MBean method on every container
            while (containersIt.hasNext()) {
                try {
                    ContainerInformation information = containersIt.next();
                    DistributedJMXServer server = jmxFactory
                            .createDistributedJMXServer(information.getName());
                    //Name of the monitor MBean on this container
                    ObjectName result = null;
                    
                    //Create the ObjectName for our container
                    String pattern = "FC/Petals@*:itf=monitor-timer-exchange-router";
                    ObjectName objName = new ObjectName(pattern);
                    //retrieve the ObjectName set corresponding to our object in order to invoke it
                    Set objNames = server.queryNames(objName, null);
                    
                    //Test if we got the unique object
                    if (objNames != null && objNames.size() == 1) {
                        result = (ObjectName) objNames.iterator().next();
                    }
                    //reset the results for the corresponding container
                    if (result != null) {
                        server.invoke(result, "clear", new Object[0],
                                new String[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor
     * @param jmxFactory JMX server factory
     * @param joram Joram agent for retrieving containers' informations
     * @param adminAttributes administration attributes
     */
    public ExchangeSupervisor(DistributedJMXServerFactory jmxFactory,
            JoramAgent joram, AdminAttributes adminAttributes) {
        this.jmxFactory = jmxFactory;
        this.joram = joram;
        this.adminAttributes = adminAttributes;
    }

    /**
     * Add the marker infromations to the list
     * @param listToAdd list containing the markers
     */
    public void addMarkers(List<ExchangeProbe.Marker> listToAdd) {
        // Merge rule per id: keep the earliest non-zero send time and the latest receive time.
        // Example: stored send 0 and receive 1300, incoming send 1000 and receive 1250, gives send
        // 1000 and receive 1300.
        for (ExchangeProbe.Marker marker:listToAdd) {
            boolean found = false;
            for (ExchangeProbe.Marker marker1: listTime) {
                if (marker.getId().equals(marker1.getId())) {
                    found = true;
                    long timeBefore = marker.getBeforefirstSend();
                    long timeAfter = marker.getAfterlastReceive();
                    // a send time of 0 means the send was not seen on that container
                    if (timeBefore != 0 && (marker1.getBeforefirstSend() == 0
                            || timeBefore < marker1.getBeforefirstSend()))
                        marker1.setBeforefirstSend(timeBefore);
                    if (timeAfter > marker1.getAfterlastReceive())
                        marker1.setAfterlastReceive(timeAfter);
                }
            }
            // A new id is stored as the same object received, so later merges update that marker
            // in place.
            if (!found)
                listTime.add(marker);
        }
    }
}
