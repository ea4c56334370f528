package org.objectweb.petals.monitoring.router.meter;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.objectweb.fractal.jmx.agent.AdminAttributes;
import org.objectweb.petals.kernel.admin.ContainerInformation;
import org.objectweb.petals.kernel.admin.DistributedJMXServer;
import org.objectweb.petals.kernel.admin.DistributedJMXServerFactory;
import org.objectweb.petals.kernel.joram.JoramAgent;

/**
 * Service which access to the results of a meter monitor for
 * every container in the community. The client may get the
 * sum of messages sent from each JBI component.
 */
public class MeterSupervisor implements MeterSupervisorMBean {

    /** interface to perform JMX operations on other containers*/
    private DistributedJMXServerFactory jmxFactory;
    /** administration attributes to get the local MBeanServer*/
    private AdminAttributes adminAttributes;
    /** jORAM Agent to get informations about the containers */
    private JoramAgent joram;

    /**
     * Constructor
     * @param jmxFactory interface to perform JMX operations on other containers
     * @param joram jORAM Agent to get informations about the containers
     * @param adminAttributes administration attributes to get the local MBeanServer
     */
    public MeterSupervisor(DistributedJMXServerFactory jmxFactory,
            JoramAgent joram, AdminAttributes adminAttributes) {
        this.jmxFactory = jmxFactory;
        this.adminAttributes = adminAttributes;
        this.joram = joram;
    }

    /**
     * Return the sum of messages sent by each component on each container
     * @return global sum of messages sent
     */
    public String getGlobalResult() {
        // Only containers whose query and count call succeed are summed. Failures are printed and
        // skipped, and the string is still returned, possibly reporting 0.
        int nbrMsg = 0;
        try {
            //Get the informations from the other containers using the JORAM Agent
            List<ContainerInformation> listeContainerInformation = joram
                    .retrieveAllContainersInformation();
            Iterator<ContainerInformation> containersIt = listeContainerInformation
                    .iterator();

            //Iterate on the list of containers. For every container we call the
            //method count through the MBean defined in this service.
            while (containersIt.hasNext()) {
                // A per-container try keeps one failing container from stopping the sum over the
                // rest.
                try {
                    ContainerInformation information = containersIt.next();
                    //retrieve the other distant containers
                    DistributedJMXServer server = jmxFactory
                            .createDistributedJMXServer(information.getName());

                    ObjectName result = null;

                    //Create the ObjectName for our container
                    String pattern = "FC/Petals@*:itf=monitor-meter";
                    // Wildcard domain pattern. The count is used only when exactly one MBean
                    // matches; otherwise that container adds nothing.
                    ObjectName objName = new ObjectName(pattern);
                    //retrieve the ObjectName set corresponding to our object in order to invoke it
                    Set objNames = server.queryNames(objName, null);

                    //Test if we got the unique object
                    if (objNames != null && objNames.size() == 1) {
                        result = (ObjectName) objNames.iterator().next();
                    }

                    //Get the results for the corresponding container
                    if (result != null)
                        nbrMsg += ((Integer) (server.invoke(result, "count",
                                new Object[0], new String[0]))).intValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: containers reporting 3 and 5 give "number of messages sent is : 8".
        return ("number of messages sent is : " + nbrMsg);
    }

    /**
     * Return the sum of messages sent by each component on
     * the current container
     * @return sum of messages sent
     */
    public String getLocalResult() {
        int nbrMsg = 0;
        // Queries the local raw MBean server directly instead of the distributed factory, so only
        // this container's probe is counted and JORAM is not consulted.
        try {
            //Get the server with the administration Attributes
            MBeanServerConnection connection = adminAttributes.getRawMBeanServer();

            ObjectName result = null;

            //Create the ObjectName for our container
            String pattern = "FC/Petals@*:itf=monitor-meter";
            ObjectName objName = new ObjectName(pattern);
            //retrieve the ObjectName set corresponding to our object in order to invoke it
            Set objNames = connection.queryNames(objName, null);

            //Test if we got the unique object
            if (objNames != null && objNames.size() == 1) {
                result = (ObjectName) objNames.iterator().next();
            }

            //Get the result of the number of messages
            if (result != null) {
                // Starting from 0, this yields just this container's count, or 0 when no unique
                // match is found.
                nbrMsg += ((Integer) (connection.invoke(result, "count",
                        new Object[0], new String[0]))).intValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "number of messages sent is : " + nbrMsg;
    }

    /**
     * Reset in all containers the results.
     */
    public void clear() {
        // Each container's probe is reset on its own. A container that fails or has no unique
        // match keeps its count, so a following global sum still includes it.
        try {
            //Retrieve the informations about the containers through the JORAM Agent
            List<ContainerInformation> listeContainerInformation = joram
                    .retrieveAllContainersInformation();
            Iterator<ContainerInformation> containersIt = listeContainerInformation
                    .iterator();
            
            //Iterate on the list of containers. For every container we call the
            //method clear through the MBean defined in this service.
            while (containersIt.hasNext()) {
                try {
                    ContainerInformation information = containersIt.next();
                    //retrieve the other distant containers
                    DistributedJMXServer server = jmxFactory
                            .createDistributedJMXServer(information.getName());
                    ObjectName result = null;
                    
                    //Create the ObjectName for our container
                    String pattern = "FC/Petals@*:itf=monitor-meter";
                    ObjectName objName = new ObjectName(pattern);
                    //retrieve the ObjectName set corresponding to our object in order to invoke it
                    Set objNames = server.queryNames(objName, null);

                    //Test if we got the unique object
                    if (objNames != null && objNames.size() == 1) {
                        result = (ObjectName) objNames.iterator().next();
                    }

                    //reset the result for the corresponding container
                    if (result != null)
                        server.invoke(result, "clear", new Object[0],
                                new String[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
