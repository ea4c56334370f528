package org.objectweb.petals.binding.servicesexplorer;

/**
 * Management interface of the server's services explorer (ServicesExplorerAgent:name=servicesexplorer):
 * the endpoints of the deployed units and a way to send them a message. The reply comes back as a
 * notification of the same MBean.
 */
public interface ServicesExplorerMBean {

	String[] getEndpointsNames();

	String getEndpointInterfacesFromName(String endpointName);

	String getEndpointDescriptionFromName(String endpointName);

	/**
	 * Returns nothing. A caller must already listen to this MBean's notifications to receive the
	 * reply.
	 */
	void send(String interfaces, String operation, String endpoint, String in, String mep, long timeout);
}
