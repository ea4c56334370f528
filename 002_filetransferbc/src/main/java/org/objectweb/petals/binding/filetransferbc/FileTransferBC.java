package org.objectweb.petals.binding.filetransferbc;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jbi.JBIException;
import javax.jbi.component.Component;
import javax.jbi.component.ComponentContext;
import javax.jbi.component.ComponentLifeCycle;
import javax.jbi.component.ServiceUnitManager;
import javax.jbi.management.DeploymentException;
import javax.jbi.messaging.DeliveryChannel;
import javax.jbi.messaging.MessageExchange;
import javax.jbi.servicedesc.ServiceEndpoint;
import javax.management.ObjectName;
import javax.xml.namespace.QName;

import org.objectweb.petals.binding.filetransferbc.listeners.FileTransferBCJBIListener;
import org.objectweb.petals.binding.filetransferbc.listeners.FileTransferBCListener;
import org.objectweb.petals.component.common.logging.ComponentLogger;
import org.objectweb.petals.component.common.serviceunitmanager.manager.PetalsServiceUnitManager;
import org.objectweb.petals.component.common.xmlmanipulation.XMLHelper;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

/**
 * Component
 */
public class FileTransferBC implements Component, ComponentLifeCycle {
    /**
     * Context
     */
    protected ComponentContext context;
    /**
     * Logger
     */
    protected Logger logger;

    /**
     * Servce Unit Manager
     */
    protected PetalsServiceUnitManager suManager;
    private DeliveryChannel channel;
    private FileTransferBCJBIListener jbiListener;
    private FileTransferBCListener listener;
    private Map<String, Properties> mapDirConfig;
    private FileTransferConfigReceiverSUHandler serviceUnitHandler;
    private String workDir;

    /*
     * (non-Javadoc)
     * @see
     * javax.jbi.component.Component#getExtensionMBeanName()
     */
    public ObjectName getExtensionMBeanName() {
	// Returning null means this component registers no extension MBean.
	return null;
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.jbi.component.Component#getLifeCycle()
     */
    public ComponentLifeCycle getLifeCycle() {
	// The component is its own lifecycle, so init, start, stop and shutDown below are called on
	// this same object.
	return this;
    }

    /**
     * Returns the extended WSDL document of the WSDL describing the specified endpoint resolved
     * by this component.
     * 
     * @param endpoint :
     *            this endpoint has been provided by the SU manager.
     * @return :
     *         the extended WSDL document of the endpoint, document of the WSDL is the description
     *         of the endpoint
     * @see org.objectweb.petals.component.common.serviceunitmanager.manager.PetalsServiceUnitManager#getServiceDescription(ServiceEndpoint)
     */
    public Document getServiceDescription(ServiceEndpoint endpoint) {
	return suManager.getServiceDescription(endpoint);
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.jbi.component.Component#getServiceUnitManager()
     */
    public ServiceUnitManager getServiceUnitManager() {
	return suManager;
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.jbi.component.ComponentLifeCycle#init(javax.jbi.component.ComponentContext)
     */
    public void init(final ComponentContext context) throws JBIException {
	// Any failure during setup is rethrown as a JBIException, so "init" is logged only when every
	// step succeeded.
	try {
	    this.context = context;
	    Logger log = context.getLogger("", null);
	    this.logger = new ComponentLogger(log, log.getName(), log.getResourceBundleName(), context
		    .getComponentName());
	    this.channel = context.getDeliveryChannel();
	    // The work directory is computed once here and handed to the handler and both listeners,
	    // so they all resolve "upload" and "download" under the same root.
	    workDir = getDirectoryRoot();
	    // This one map instance is shared. The service unit handler fills it on SU start and
	    // empties it on stop, and the directory listener is given the same instance.
	    this.mapDirConfig = new HashMap<String, Properties>();
	    // The manager must exist before the handler is registered on it, and both need the logger
	    // and context set above.
	    this.suManager = createServiceUnitManager();
	    serviceUnitHandler = new FileTransferConfigReceiverSUHandler(context, logger, mapDirConfig, workDir);
	    this.suManager.addNewHandler(serviceUnitHandler);

	    // The JBI listener has to be created before the directory listener, which receives the
	    // jbiListener reference and would otherwise get null.
	    this.jbiListener = createFileTransferBCJBIListener();
	    this.listener = createFileTransferBCListener();

	} catch (Exception e) {
	    throw new JBIException(e);
	}
	logger.log(Level.INFO, "init");
    }

    /**
     * Checks if the exchange can be performed.
     * 
     * @param endpoint
     *                the endpoint which needs to be consumed.
     * @param exchange
     *                the need of consumption.
     * @return true if the exchange can be performed, false otherwise.
     * @see javax.jbi.component.Component#isExchangeWithConsumerOkay(javax.jbi.servicedesc.ServiceEndpoint,javax.jbi.messaging.MessageExchange)
     */
    public boolean isExchangeWithConsumerOkay(final ServiceEndpoint endpoint, final MessageExchange exchange) {
	// Every exchange is accepted; no endpoint or exchange check is made.
	return true;
    }

    /**
     * Checks if the exchange can be performed.
     * 
     * @param endpoint
     *                the endpoint which needs to be provided for the consumption.
     * @param exchange
     *                the need of provision.
     * @return true if the exchange can be performed, false otherwise.
     * @see javax.jbi.component.Component#isExchangeWithProviderOkay(javax.jbi.servicedesc.ServiceEndpoint,
     *      javax.jbi.messaging.MessageExchange)
     */
    public boolean isExchangeWithProviderOkay(final ServiceEndpoint endpoint, final MessageExchange exchange) {
	return true;
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.jbi.component.Component#resolveEndpointReference(org.w3c.dom.DocumentFragment)
     */
    public ServiceEndpoint resolveEndpointReference(final DocumentFragment fragment) {
	// The result stays null when the fragment is null, has no service child, or that child has no
	// name attribute.
	ServiceEndpoint result = null;
	if (fragment != null) {
	    // A namespace prefix on the fragment is applied to the child name as well. For example,
	    // prefix "jbi" makes the search look for "jbi:service".
	    String prefix = fragment.getPrefix();
	    if (prefix == null) {
		prefix = new String();
	    } else {
		prefix += ":";
	    }
	    Node service = XMLHelper.findChild(fragment, prefix + "service", true);
	    if (service != null) {
		String serviceRequested = XMLHelper.getAttributeValue(service, "name");
		if (serviceRequested != null) {
		    // QName.valueOf accepts either a plain local name or the "{namespace}local" form.
		    result = suManager.findEndpointForService(QName.valueOf(serviceRequested));
		}
	    }
	}
	return result;
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.jbi.component.ComponentLifeCycle#shutDown()
     */
    public void shutDown() throws JBIException {

	logger.log(Level.INFO, "shutDown");
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.jbi.component.ComponentLifeCycle#start()
     */
    public void start() throws JBIException {

	logger.log(Level.INFO, "start");
	// create new thread to listen messages from JBI
	Thread jbiListenerThread = new Thread(jbiListener, context.getComponentName() + "-JBI listener thread");
	jbiListenerThread.start();

	// Create new thread to listen to local directory
	Thread listenerThread = new Thread(listener, context.getComponentName() + "-directory listener thread");
	listenerThread.start();

    }

    /*
     * (non-Javadoc)
     * @see
     * javax.jbi.component.ComponentLifeCycle#stop()
     */
    public void stop() throws JBIException {

	logger.log(Level.INFO, "stop");

	// Stop listener threads
	jbiListener.stopProcessing();
	listener.stopProcessing();

    }

    protected FileTransferBCJBIListener createFileTransferBCJBIListener() {
	return new FileTransferBCJBIListener(channel, logger, context, workDir);
    }

    protected FileTransferBCListener createFileTransferBCListener() {
	return new FileTransferBCListener(logger, channel, context, jbiListener, mapDirConfig, workDir);
    }

    protected PetalsServiceUnitManager createServiceUnitManager() throws DeploymentException {
	return new PetalsServiceUnitManager(context, logger );
    }

    protected String getDirectoryRoot() {
	// The work directory "work" is a sibling of the install root, whatever the root's own name.
	String baseDir = new File(context.getInstallRoot()).getParent() + File.separator;
	baseDir +=  "work" + File.separator;
	return baseDir;
    }
}
