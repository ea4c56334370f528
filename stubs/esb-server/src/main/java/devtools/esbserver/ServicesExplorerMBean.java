/*
 * Stand-in of the ESB server (not the real product): management interface of the services
 * explorer agent, the same attribute and operation names its clients call.
 */
package devtools.esbserver;

public interface ServicesExplorerMBean {

    /** The endpoints provided by the service units deployed on the server. */
    String[] getEndpointsNames();

    String getEndpointInterfacesFromName(String endpointName);

    String getEndpointDescriptionFromName(String endpointName);

    /** Sends an exchange to the endpoint; the reply comes as a notification whose userData is a String. */
    void send(String interfaces, String operation, String endpoint, String in, String mep, long timeout);
}
