/*
 * Serves a JBI ComponentContext over RMI. The UnicastRemoteObject constructor exports the object
 * as soon as it is created. Every method forwards to the wrapped context and returns its result or
 * exception unchanged, with one exception: getDeliveryChannel wraps the context's channel in a
 * RemoteDeliveryChannelImpl on first use and hands back that same wrapper on later calls.
 */
package org.objectweb.petals.tools.rmi.server.remote.implementations;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.logging.Logger;

import javax.jbi.JBIException;
import javax.jbi.component.ComponentContext;
import javax.jbi.management.MBeanNames;
import javax.jbi.messaging.MessagingException;
import javax.jbi.servicedesc.ServiceEndpoint;
import javax.management.MBeanServer;
import javax.naming.InitialContext;
import javax.xml.namespace.QName;

import org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext;
import org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteDeliveryChannel;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Server side of RemoteComponentContext: wraps the ComponentContext handed to it and forwards each call.
 * Exported on creation (an anonymous port); clients reach it through RemoteComponentContextImpl_Stub.
 */
public class RemoteComponentContextImpl extends UnicastRemoteObject implements RemoteComponentContext {

    private static final long serialVersionUID = 2L;

    /**
     * The field is transient, so serialising this object directly leaves the context out.
     */
    private final transient ComponentContext context;

    /**
     * The channel wrapper is created lazily and only inside the synchronized getDeliveryChannel.
     */
    private transient RemoteDeliveryChannel deliveryChannel;

    public RemoteComponentContextImpl(final ComponentContext context) throws RemoteException {
        // Exporting can fail, in which case the constructor throws RemoteException and no object
        // is created.
        super();
        this.context = context;
    }

    /**
     * A JBIException from the context reaches the remote caller unchanged, since it is declared on
     * the method.
     */
    public ServiceEndpoint activateEndpoint(final QName serviceName, final String endpointName) throws JBIException {
        return context.activateEndpoint(serviceName, endpointName);
    }

    public void deactivateEndpoint(final ServiceEndpoint endpoint) throws JBIException {
        context.deactivateEndpoint(endpoint);
    }

    public void deregisterExternalEndpoint(final ServiceEndpoint endpoint) throws JBIException {
        context.deregisterExternalEndpoint(endpoint);
    }

    public String getComponentName() {
        return context.getComponentName();
    }

    /**
     * synchronized means concurrent remote calls create at most one wrapper. If creating the
     * wrapper throws, the field stays null and the next call tries again.
     */
    public synchronized RemoteDeliveryChannel getDeliveryChannel() throws RemoteException, MessagingException {
        if (deliveryChannel == null) {
            // A MessagingException from the context's getDeliveryChannel propagates to the caller
            // and leaves the field unset.
            deliveryChannel = new RemoteDeliveryChannelImpl(context.getDeliveryChannel());
        }
        return deliveryChannel;
    }

    public ServiceEndpoint getEndpoint(final QName serviceName, final String endpointName) {
        return context.getEndpoint(serviceName, endpointName);
    }

    public Document getEndpointDescriptor(final ServiceEndpoint endpoint) throws JBIException {
        return context.getEndpointDescriptor(endpoint);
    }

    public ServiceEndpoint[] getEndpoints(final QName interfaceName) {
        return context.getEndpoints(interfaceName);
    }

    public ServiceEndpoint[] getEndpointsForService(final QName serviceName) {
        return context.getEndpointsForService(serviceName);
    }

    public ServiceEndpoint[] getExternalEndpoints(final QName interfaceName) {
        return context.getExternalEndpoints(interfaceName);
    }

    public ServiceEndpoint[] getExternalEndpointsForService(final QName serviceName) {
        return context.getExternalEndpointsForService(serviceName);
    }

    public String getInstallRoot() {
        return context.getInstallRoot();
    }

    public Logger getLogger(final String suffix, final String resourceBundleName) throws JBIException {
        return context.getLogger(suffix, resourceBundleName);
    }

    public MBeanNames getMBeanNames() {
        return context.getMBeanNames();
    }

    public MBeanServer getMBeanServer() {
        return context.getMBeanServer();
    }

    public InitialContext getNamingContext() {
        return context.getNamingContext();
    }

    public Object getTransactionManager() {
        return context.getTransactionManager();
    }

    public String getWorkspaceRoot() {
        return context.getWorkspaceRoot();
    }

    public void registerExternalEndpoint(final ServiceEndpoint endpoint) throws JBIException {
        context.registerExternalEndpoint(endpoint);
    }

    public ServiceEndpoint resolveEndpointReference(final DocumentFragment fragment) {
        return context.resolveEndpointReference(fragment);
    }
}
