/*
 * Sets up the XMPP binding component's shared parts once, in doInit: the session builder, the
 * session manager, the message manager (which is handed this component) and the context. Other
 * classes reach them through the getters. An anonymous service unit listener keeps the context's
 * map of unit root paths in step with deployments. A unit's name is added when it is deployed and
 * removed when it is undeployed; starting and stopping a unit leave the map as it is.
 */
package org.objectweb.petals.binding.xmpp;

import java.io.File;

import javax.jbi.JBIException;

import org.objectweb.petals.binding.xmpp.listeners.SessionDescriptorBuilder;
import org.objectweb.petals.binding.xmpp.listeners.XmppMessageManager;
import org.objectweb.petals.binding.xmpp.listeners.XmppSessionManager;
import org.objectweb.petals.component.framework.PEtALSCFException;
import org.objectweb.petals.component.framework.bc.AbstractBindingComponent;
import org.objectweb.petals.component.framework.su.ServiceUnitListener;
import org.objectweb.petals.jbi.descriptor.JBIDescriptor;

/**
 * The XMPP binding component. Its consumes sections log an XMPP user in and send each message it
 * receives to the consumed service (XmppBCExternalListener); its provides endpoints send the
 * exchanges they get as XMPP messages (XmppBCJBIListener). Sessions are shared by user.
 */
public class XmppBCImpl extends AbstractBindingComponent {

    private SessionDescriptorBuilder sessionDescriptorBuilder;

    private XmppSessionManager xmppSessionManager;

    private XmppMessageManager xmppMessageManager;

    private XmppContext xmppContext;

    @Override
    protected void doInit() throws JBIException {
        // These fields stay null until doInit has run, so the getters return null before the
        // component is initialised.
        sessionDescriptorBuilder = new SessionDescriptorBuilder(getLogger());
        xmppSessionManager = new XmppSessionManager(getLogger());
        xmppMessageManager = new XmppMessageManager(getLogger(), this);
        xmppContext = new XmppContext();
        setServiceUnitListener(new ServiceUnitListener() {
            public void onSUDeployed(String serviceUnitName, String suRootPath, JBIDescriptor descriptor)
                    throws PEtALSCFException {
                // Keyed by unit name, so redeploying a unit under the same name replaces its old
                // root path. The map is a ConcurrentHashMap, so a null root path throws
                // NullPointerException here.
                xmppContext.getSuRootPaths().put(serviceUnitName, suRootPath);
            }

            public void onSUStarted(String serviceUnitName) throws PEtALSCFException {
            }

            public void onSUStopped(String serviceUnitName) throws PEtALSCFException {
            }

            public void onSUUndeployed(String serviceUnitName, String suRootPath, JBIDescriptor descriptor)
                    throws PEtALSCFException {
                // Once removed, that unit's root is no longer searched for user avatars.
                xmppContext.getSuRootPaths().remove(serviceUnitName);
            }
        });
    }

    public SessionDescriptorBuilder getSessionDescriptorBuilder() {
        return sessionDescriptorBuilder;
    }

    /**
     * Gives the session manager, which holds the sessions keyed by the user's bare address.
     */
    public XmppSessionManager getXmppConnectionManager() {
        return xmppSessionManager;
    }

    public XmppMessageManager getXmppMessageManager() {
        return xmppMessageManager;
    }

    /**
     * @return the "resources" folder of the component's install root
     */
    public String getDefaultResourcesPath() {
        // The separator is appended without checking the root, so an install root of "/opt/bc"
        // gives "/opt/bc/resources", while a root already ending in a separator gives a doubled
        // one.
        return getContext().getInstallRoot() + File.separator + "resources";
    }

    public XmppContext getXmppContext() {
        return xmppContext;
    }
}
