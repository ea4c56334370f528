/*
 * Declares the remote view of a JBI component context, with one method for each ComponentContext
 * operation. Every method adds RemoteException for the RMI transport, and those that can fail in
 * the container also keep their JBI checked exceptions, so the client receives them as thrown. RMI
 * passes non-remote arguments and results by value. The delivery channel is the exception: it
 * comes back as another remote object.
 */
package org.objectweb.petals.tools.rmi.server.remote.interfaces;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.logging.Logger;

import javax.jbi.JBIException;
import javax.jbi.management.MBeanNames;
import javax.jbi.messaging.MessagingException;
import javax.jbi.servicedesc.ServiceEndpoint;
import javax.management.MBeanServer;
import javax.naming.InitialContext;
import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * A component's javax.jbi.component.ComponentContext, used over RMI from another JVM.
 */
public interface RemoteComponentContext extends Remote {

    /**
     * A refused activation reaches the caller as JBIException; the test expects this when the same
     * endpoint name is activated twice.
     */
    ServiceEndpoint activateEndpoint(QName serviceName, String endpointName) throws RemoteException, JBIException;

    void deactivateEndpoint(ServiceEndpoint endpoint) throws RemoteException, JBIException;

    void deregisterExternalEndpoint(ServiceEndpoint endpoint) throws RemoteException, JBIException;

    String getComponentName() throws RemoteException;

    /**
     * Returns a remote reference instead of a DeliveryChannel, so calls on the channel run in the
     * server JVM where the real channel lives.
     */
    RemoteDeliveryChannel getDeliveryChannel() throws RemoteException, MessagingException;

    ServiceEndpoint getEndpoint(QName serviceName, String endpointName) throws RemoteException;

    Document getEndpointDescriptor(ServiceEndpoint endpoint) throws RemoteException, JBIException;

    ServiceEndpoint[] getEndpoints(QName interfaceName) throws RemoteException;

    ServiceEndpoint[] getEndpointsForService(QName serviceName) throws RemoteException;

    ServiceEndpoint[] getExternalEndpoints(QName interfaceName) throws RemoteException;

    ServiceEndpoint[] getExternalEndpointsForService(QName serviceName) throws RemoteException;

    String getInstallRoot() throws RemoteException;

    Logger getLogger(String suffix, String resourceBundleName) throws RemoteException, JBIException;

    MBeanNames getMBeanNames() throws RemoteException;

    MBeanServer getMBeanServer() throws RemoteException;

    InitialContext getNamingContext() throws RemoteException;

    Object getTransactionManager() throws RemoteException;

    String getWorkspaceRoot() throws RemoteException;

    void registerExternalEndpoint(ServiceEndpoint endpoint) throws RemoteException, JBIException;

    ServiceEndpoint resolveEndpointReference(DocumentFragment fragment) throws RemoteException;
}
