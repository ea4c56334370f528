/*
 * Runs a JBI component from the container's calls: init reads the component descriptor into
 * listener class names and an ordered interceptor map, start launches a receiver thread that hands
 * each accepted exchange to a worker pool, and starting a unit activates endpoints whose JBI
 * listeners onExchange looks up by service and endpoint. External listeners go the other way
 * through createConsumeExchange and sendSync, wrapped in the same interceptors. init must precede
 * start and any deployment, since context, logger and channel are set there, and a unit must be
 * deployed before it is started or stopped.
 */
package org.objectweb.petals.component.framework;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jbi.JBIException;
import javax.jbi.component.Component;
import javax.jbi.component.ComponentContext;
import javax.jbi.component.ComponentLifeCycle;
import javax.jbi.component.ServiceUnitManager;
import javax.jbi.management.DeploymentException;
import javax.jbi.messaging.DeliveryChannel;
import javax.jbi.messaging.ExchangeStatus;
import javax.jbi.messaging.InOut;
import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.MessagingException;
import javax.jbi.servicedesc.ServiceEndpoint;
import javax.management.ObjectName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.objectweb.petals.component.framework.interceptor.Interceptor;
import org.objectweb.petals.component.framework.listener.AbstractExternalListener;
import org.objectweb.petals.component.framework.listener.AbstractJBIListener;
import org.objectweb.petals.component.framework.su.ServiceUnitListener;
import org.objectweb.petals.component.framework.util.Exchange;
import org.objectweb.petals.jbi.descriptor.Consumes;
import org.objectweb.petals.jbi.descriptor.JBIDescriptor;
import org.objectweb.petals.jbi.descriptor.Provides;
import org.objectweb.petals.jbi.descriptor.ServiceUnitExtensibleElement;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * What binding components and service engines of the kit share. The component's jbi.xml
 * (META-INF/jbi.xml under the install root) names, in extension elements of its component
 * element (any namespace but JBI's), the JBI listener class ("jbi-listener-class-name"), the
 * external listener class ("external-listener-class-name") and the interceptors ("interceptor"
 * elements with a "class" attribute and "param" children with a "name" attribute), e.g.
 *
 * <pre>
 * &lt;cdk:jbi-listener-class-name&gt;a.JBIListener&lt;/cdk:jbi-listener-class-name&gt;
 * &lt;cdk:interceptor class="a.MyInterceptor"&gt;&lt;cdk:param name="k"&gt;v&lt;/cdk:param&gt;&lt;/cdk:interceptor&gt;
 * </pre>
 *
 * A deployed unit's provides entries become endpoints, each with its JBI listener, and its
 * consumes entries get an external listener each, while the unit is started.
 */
public abstract class AbstractComponent implements Component, ComponentLifeCycle, ServiceUnitManager {

    /**
     * Set by init; every method that uses it, taskResult included, needs init to have run first.
     */
    private ComponentContext context;

    /**
     * Named after the component; also handed to interceptors and listeners so they log under the
     * same name.
     */
    private Logger logger;

    private DeliveryChannel channel;

    /**
     * Optional; when null, deploy, start, stop and undeploy simply skip the callbacks.
     */
    private ServiceUnitListener serviceUnitListener;

    /**
     * The last matching descriptor element wins; it stays null if the descriptor names no class,
     * and then starting a unit with a provides entry fails to create the listener.
     */
    private String jbiListenerClassName;

    private String externalListenerClassName;

    /**
     * Keyed by interceptor instance with its params as value; insertion order keeps the
     * descriptor's order, which is the order every hook runs in. Filled by init, emptied by
     * shutDown, read by worker threads.
     */
    private final Map<Interceptor, Map<String, String>> interceptors = new LinkedHashMap<Interceptor, Map<String, String>>();

    /**
     * By unit name; deploying the same name again replaces the entry.
     */
    private final Map<String, ServiceUnit> serviceUnits = new ConcurrentHashMap<String, ServiceUnit>();

    /** JBI listeners by service and endpoint name of the activated endpoint. */
    private final Map<String, AbstractJBIListener> jbiListeners = new ConcurrentHashMap<String, AbstractJBIListener>();

    /**
     * Written by the container's thread in start and stop and read by the receiver thread, so
     * volatile makes the change visible to the loop.
     */
    private volatile boolean running;

    private Thread receiver;

    /**
     * Cached pool: each accepted exchange runs on a worker, idle threads are reused, and a slow
     * listener never holds up accepting.
     */
    private ExecutorService workers;

    /** A deployed service unit. */
    private static final class ServiceUnit {
        final String rootPath;
        final JBIDescriptor descriptor;
        /**
         * Filled by start(unit) and emptied by stopUnit, so a stopped unit can be started again
         * from empty lists.
         */
        final List<ServiceEndpoint> endpoints = new ArrayList<ServiceEndpoint>();
        final List<AbstractExternalListener> externalListeners = new ArrayList<AbstractExternalListener>();

        ServiceUnit(String rootPath, JBIDescriptor descriptor) {
            this.rootPath = rootPath;
            this.descriptor = descriptor;
        }
    }

    // ---------------------------------------------------------------- hooks

    protected void doInit() throws JBIException {
    }

    /**
     * Runs before the receiver exists; if it throws, running stays false and no thread or pool is
     * created.
     */
    protected void doStart() throws JBIException {
    }

    /**
     * Must be set before a unit is deployed for onSUDeployed to be called for it.
     */
    public void setServiceUnitListener(ServiceUnitListener serviceUnitListener) {
        this.serviceUnitListener = serviceUnitListener;
    }

    public ComponentContext getContext() {
        return context;
    }

    public Logger getLogger() {
        return logger;
    }

    // ---------------------------------------------------------------- Component

    public ComponentLifeCycle getLifeCycle() {
        // The component plays all three JBI roles itself, so life-cycle and unit calls from the
        // container land on this same object.
        return this;
    }

    public ServiceUnitManager getServiceUnitManager() {
        return this;
    }

    /**
     * No service description is published for any endpoint.
     */
    public org.w3c.dom.Document getServiceDescription(ServiceEndpoint endpoint) {
        return null;
    }

    /**
     * Every exchange is accepted with any consumer or provider; no policy is applied here.
     */
    public boolean isExchangeWithConsumerOkay(ServiceEndpoint endpoint, MessageExchange exchange) {
        return true;
    }

    public boolean isExchangeWithProviderOkay(ServiceEndpoint endpoint, MessageExchange exchange) {
        return true;
    }

    /**
     * No endpoint references are resolved; null tells the container this component knows none.
     */
    public ServiceEndpoint resolveEndpointReference(org.w3c.dom.DocumentFragment epr) {
        return null;
    }

    // ---------------------------------------------------------------- ComponentLifeCycle

    public ObjectName getExtensionMBeanName() {
        // No extension MBean is registered.
        return null;
    }

    /**
     * The context comes first, since the logger, channel and install root all derive from it; the
     * descriptor is read before doInit so subclasses already see the interceptors and listener
     * class names. If reading fails, doInit is not called.
     */
    public void init(ComponentContext context) throws JBIException {
        this.context = context;
        this.logger = Logger.getLogger(context.getComponentName());
        this.channel = context.getDeliveryChannel();
        readComponentDescriptor(new File(context.getInstallRoot(), "META-INF/jbi.xml"));
        doInit();
    }

    public void start() throws JBIException {
        doStart();
        // Set before the thread starts, otherwise the receive loop would end at once.
        running = true;
        workers = Executors.newCachedThreadPool();
        // The thread name is the component name plus -receiver, e.g. se-receiver; as a daemon it
        // never keeps the JVM alive.
        receiver = new Thread(this::receive, context.getComponentName() + "-receiver");
        receiver.setDaemon(true);
        receiver.start();
    }

    public void stop() throws JBIException {
        // Clearing the flag ends the receive loop once the accept in progress returns, within
        // about half a second.
        running = false;
        if (receiver != null) {
            try {
                // Waits at most 2000 ms; the field is cleared whether or not the thread has ended
                // by then.
                receiver.join(2000);
            } catch (InterruptedException e) {
                // Restores the interrupt status so the caller can still see it.
                Thread.currentThread().interrupt();
            }
            receiver = null;
        }
        if (workers != null) {
            // Takes no new exchanges but lets those already handed to workers finish.
            workers.shutdown();
        }
    }

    /**
     * The interceptors go with the component's descriptor: init reads them again.
     */
    public void shutDown() throws JBIException {
        interceptors.clear();
    }

    private void readComponentDescriptor(File jbiXml) throws JBIException {
        // A missing descriptor fails init before any parsing is tried.
        if (!jbiXml.isFile()) {
            throw new PEtALSCDKException("No component descriptor " + jbiXml);
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed for getElementsByTagNameNS, getNamespaceURI and
            // getLocalName, which the lookups below rely on.
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(jbiXml).getDocumentElement();
            NodeList components = root.getElementsByTagNameNS(JBIDescriptor.JBI_NS, "component");
            if (components.getLength() == 0) {
                throw new PEtALSCDKException("No component element in " + jbiXml);
            }
            // Only the direct children of the first component element are read; deeper elements
            // are ignored.
            for (Node n = components.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
                // Elements in the JBI namespace are the standard content of component; only
                // extension elements carry the kit's settings.
                if (!(n instanceof Element) || JBIDescriptor.JBI_NS.equals(n.getNamespaceURI())) {
                    continue;
                }
                Element e = (Element) n;
                if ("jbi-listener-class-name".equals(e.getLocalName())) {
                    jbiListenerClassName = e.getTextContent().trim();
                } else if ("external-listener-class-name".equals(e.getLocalName())) {
                    externalListenerClassName = e.getTextContent().trim();
                } else if ("interceptor".equals(e.getLocalName())) {
                    // Each interceptor element creates its own instance, so declaring one class
                    // twice runs it twice, once with each set of params.
                    Interceptor interceptor = (Interceptor) newInstance(e.getAttribute("class"));
                    interceptor.setLogger(logger);
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    for (Node p = e.getFirstChild(); p != null; p = p.getNextSibling()) {
                        if (p instanceof Element && "param".equals(p.getLocalName())) {
                            // A repeated param name keeps the last value; values are trimmed.
                            params.put(((Element) p).getAttribute("name"), p.getTextContent().trim());
                        }
                    }
                    interceptors.put(interceptor, params);
                }
            }
        } catch (JBIException e) {
            // JBI exceptions from the steps above pass through unchanged; anything else, such as a
            // parse or I/O error or a failed cast, is wrapped with the file name.
            throw e;
        } catch (Exception e) {
            throw new PEtALSCDKException("Can't read component descriptor " + jbiXml + ": " + e.getMessage(), e);
        }
    }

    private Object newInstance(String className) throws PEtALSCDKException {
        try {
            // Loads and initializes the class with the loader of the concrete component class and
            // calls its no-argument constructor; any failure, a null name included, becomes a
            // PEtALSCDKException naming the class.
            return Class.forName(className, true, getClass().getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new PEtALSCDKException("Can't create an instance of " + className, e);
        }
    }

    // ---------------------------------------------------------------- ServiceUnitManager

    public String deploy(String serviceUnitName, String serviceUnitRootPath) throws DeploymentException {
        // load registers the unit before the callback, so the listener sees it deployed; if the
        // listener refuses with PEtALSCFException, the entry is removed again and the container
        // gets a DeploymentException.
        ServiceUnit su = load(serviceUnitName, serviceUnitRootPath);
        try {
            if (serviceUnitListener != null) {
                serviceUnitListener.onSUDeployed(serviceUnitName, serviceUnitRootPath, su.descriptor);
            }
        } catch (PEtALSCFException e) {
            serviceUnits.remove(serviceUnitName);
            throw new DeploymentException(e.getMessage(), e);
        }
        // The container reads this as a successful task result.
        return taskResult("deploy");
    }

    public void init(String serviceUnitName, String serviceUnitRootPath) throws DeploymentException {
        // after a restart of the container, a unit is initialized without being deployed again
        if (!serviceUnits.containsKey(serviceUnitName)) {
            deploy(serviceUnitName, serviceUnitRootPath);
        }
    }

    public void start(String serviceUnitName) throws DeploymentException {
        ServiceUnit su = unit(serviceUnitName);
        try {
            // Each provides entry gets its own listener instance, set up before its endpoint is
            // activated and then registered under the service|endpoint key that onExchange looks
            // up.
            for (Provides provides : su.descriptor.getServices().getProvides()) {
                AbstractJBIListener listener = (AbstractJBIListener) newInstance(jbiListenerClassName);
                listener.setUp(this, provides, logger);
                ServiceEndpoint endpoint = context.activateEndpoint(provides.getServiceName(), provides.getEndpointName());
                su.endpoints.add(endpoint);
                jbiListeners.put(key(provides.getServiceName(), provides.getEndpointName()), listener);
            }
            // Each consumes entry gets an external listener, started at once and kept so stopUnit
            // can stop it.
            for (Consumes consumes : su.descriptor.getServices().getConsumes()) {
                AbstractExternalListener listener = (AbstractExternalListener) newInstance(externalListenerClassName);
                listener.setUp(this, consumes, logger);
                listener.startListener();
                su.externalListeners.add(listener);
            }
            if (serviceUnitListener != null) {
                serviceUnitListener.onSUStarted(serviceUnitName);
            }
        } catch (JBIException e) {
            // Undoes whatever this start managed so far, stopping started listeners and
            // deactivating activated endpoints, so a failed start leaves the unit stopped.
            stopUnit(su);
            throw new DeploymentException(e.getMessage(), e);
        }
    }

    public void stop(String serviceUnitName) throws DeploymentException {
        // An unknown name fails before anything is stopped; listeners and endpoints are released
        // before the callback, so a callback failure comes after they are already down.
        stopUnit(unit(serviceUnitName));
        try {
            if (serviceUnitListener != null) {
                serviceUnitListener.onSUStopped(serviceUnitName);
            }
        } catch (PEtALSCFException e) {
            throw new DeploymentException(e.getMessage(), e);
        }
    }

    /**
     * Keeps the unit registered: only undeploy removes it, and only stop releases its endpoints
     * and listeners.
     */
    public void shutDown(String serviceUnitName) throws DeploymentException {
    }

    public String undeploy(String serviceUnitName, String serviceUnitRootPath) throws DeploymentException {
        // The unit is removed first, so it is gone even if the callback then fails; an unknown
        // name skips the callback and still reports success.
        ServiceUnit su = serviceUnits.remove(serviceUnitName);
        try {
            if (serviceUnitListener != null && su != null) {
                serviceUnitListener.onSUUndeployed(serviceUnitName, serviceUnitRootPath, su.descriptor);
            }
        } catch (PEtALSCFException e) {
            throw new DeploymentException(e.getMessage(), e);
        }
        return taskResult("undeploy");
    }

    private ServiceUnit load(String serviceUnitName, String serviceUnitRootPath) throws DeploymentException {
        try {
            ServiceUnit su = new ServiceUnit(serviceUnitRootPath,
                    new JBIDescriptor(new File(serviceUnitRootPath, "META-INF/jbi.xml")));
            // Replaces any unit already deployed under the same name.
            serviceUnits.put(serviceUnitName, su);
            return su;
        } catch (Exception e) {
            throw new DeploymentException("Can't read the jbi.xml of service unit " + serviceUnitName + ": "
                    + e.getMessage(), e);
        }
    }

    private ServiceUnit unit(String serviceUnitName) throws DeploymentException {
        ServiceUnit su = serviceUnits.get(serviceUnitName);
        if (su == null) {
            throw new DeploymentException("Unknown service unit " + serviceUnitName);
        }
        return su;
    }

    private void stopUnit(ServiceUnit su) {
        // Each failure is logged and skipped so the remaining listeners and endpoints are still
        // released.
        for (AbstractExternalListener listener : su.externalListeners) {
            try {
                listener.stopListener();
            } catch (PEtALSCDKException e) {
                logger.log(Level.WARNING, "Can't stop external listener", e);
            }
        }
        su.externalListeners.clear();
        for (ServiceEndpoint endpoint : su.endpoints) {
            // Once the listener is removed, onExchange answers any later exchange for this
            // endpoint with an error.
            jbiListeners.remove(key(endpoint.getServiceName(), endpoint.getEndpointName()));
            try {
                context.deactivateEndpoint(endpoint);
            } catch (JBIException e) {
                logger.log(Level.WARNING, "Can't deactivate endpoint", e);
            }
        }
        // Clearing both lists lets a later start rebuild them.
        su.endpoints.clear();
    }

    private String taskResult(String task) {
        // Always reports SUCCESS with an INFO message for the given task id, under the component's
        // name.
        return "<component-task-result xmlns=\"http://java.sun.com/xml/ns/management-message\">"
                + "<component-name>" + context.getComponentName() + "</component-name>"
                + "<component-task-result-details><task-result-details><task-id>" + task + "</task-id>"
                + "<task-result>SUCCESS</task-result><message-type>INFO</message-type>"
                + "</task-result-details></component-task-result-details></component-task-result>";
    }

    private static String key(javax.xml.namespace.QName service, String endpoint) {
        // A QName prints as {namespace}local, so service {urn:x}S with endpoint ep gives
        // {urn:x}S|ep; start, stopUnit and onExchange all build the key this same way.
        return service + "|" + endpoint;
    }

    // ---------------------------------------------------------------- exchanges

    private void receive() {
        // accept returns null after 500 ms without an exchange, so the running flag is checked at
        // least twice a second.
        while (running) {
            try {
                final MessageExchange me = channel.accept(500);
                if (me != null) {
                    // Handling on a worker keeps the next accept from waiting for a slow listener.
                    workers.execute(() -> onExchange(me));
                }
            } catch (MessagingException e) {
                // Errors after stop cleared the flag, such as those from a channel being closed,
                // are dropped without logging.
                if (running) {
                    logger.log(Level.WARNING, "Can't accept exchange", e);
                }
            }
        }
    }

    /**
     * An active exchange sent to one of the component's endpoints goes through the interceptors'
     * handleMessageAccept, the endpoint's JBI listener and handleMessageSentResponse, then back to
     * the consumer: with its out message or fault if the listener set one, else as done (an
     * in-out exchange, which must be answered, comes back with an error).
     */
    void onExchange(MessageExchange me) {
        // Only exchanges where this component is the provider and that are still active need work;
        // done or error acknowledgements, and exchanges where it is the consumer, are dropped.
        if (me.getRole() != MessageExchange.Role.PROVIDER || me.getStatus() != ExchangeStatus.ACTIVE) {
            return;
        }
        try {
            ServiceEndpoint endpoint = me.getEndpoint();
            // The endpoint's service and endpoint names rebuild the key that start registered; no
            // listener means no started unit owns the endpoint, and the error goes back to the
            // consumer.
            AbstractJBIListener listener = jbiListeners.get(key(endpoint.getServiceName(), endpoint.getEndpointName()));
            if (listener == null) {
                throw new MessagingException("No started service unit provides " + endpoint.getServiceName()
                        + " on endpoint " + endpoint.getEndpointName());
            }
            Exchange exchange = new Exchange(me);
            // Interceptors run in descriptor order before the listener, each with its own params.
            for (Map.Entry<Interceptor, Map<String, String>> i : interceptors.entrySet()) {
                i.getKey().handleMessageAccept(exchange, listener.getProvides(), i.getValue());
            }
            listener.handle(exchange);
            for (Map.Entry<Interceptor, Map<String, String>> i : interceptors.entrySet()) {
                i.getKey().handleMessageSentResponse(exchange, listener.getProvides(), i.getValue());
            }
            // A listener that set no out, no fault and no status leaves the exchange to be closed
            // here; an InOnly or RobustInOnly becomes DONE, and so does an InOptionalOut, which is
            // not an InOut.
            if (me.getStatus() == ExchangeStatus.ACTIVE && me.getFault() == null && me.getMessage("out") == null) {
                if (me instanceof InOut) {
                    me.setError(new MessagingException("No out message was set for " + listener.getProvides()));
                } else {
                    me.setStatus(ExchangeStatus.DONE);
                }
            }
            channel.send(me);
        } catch (Exception e) {
            logger.log(Level.WARNING, "Exchange " + me.getExchangeId() + " failed", e);
            try {
                me.setError(e);
                channel.send(me);
            } catch (MessagingException e1) {
                // If even the error can't be sent, only the log records it; the consumer gets no
                // answer from here.
                logger.log(Level.SEVERE, "Can't return the error to the consumer", e1);
            }
        }
    }

    /**
     * @see AbstractExternalListener#createConsumeExchange(MEPConstants)
     */
    public Exchange createConsumeExchange(Consumes consumes, MEPConstants pattern) throws MessagingException {
        // The exchange's pattern comes from the MEP constant's value.
        MessageExchange me = channel.createExchangeFactory().createExchange(pattern.value());
        // A concrete endpoint is set only when the consumes entry names both service and endpoint
        // and the context resolves them; otherwise the exchange is addressed by service or
        // interface alone.
        if (consumes.getServiceName() != null && consumes.getEndpointName() != null) {
            ServiceEndpoint endpoint = context.getEndpoint(consumes.getServiceName(), consumes.getEndpointName());
            if (endpoint != null) {
                me.setEndpoint(endpoint);
            }
        }
        if (consumes.getServiceName() != null) {
            me.setService(consumes.getServiceName());
        }
        if (consumes.getInterfaceName() != null) {
            me.setInterfaceName(consumes.getInterfaceName());
        }
        // An empty in message is attached so the caller only has to fill its content.
        me.setMessage(me.createMessage(), "in");
        return new Exchange(me);
    }

    /**
     * @see AbstractExternalListener#sendSync(Exchange)
     */
    public void sendSync(Exchange exchange, ServiceUnitExtensibleElement consumes) throws MessagingException {
        for (Map.Entry<Interceptor, Map<String, String>> i : interceptors.entrySet()) {
            // handleMessageSent runs in descriptor order before the exchange leaves, and
            // handleMessageAcceptResponse runs after the answer comes back.
            i.getKey().handleMessageSent(exchange, consumes, i.getValue());
        }
        MessageExchange me = exchange.getMessageExchange();
        // Blocks until the provider answers.
        channel.sendSync(me);
        for (Map.Entry<Interceptor, Map<String, String>> i : interceptors.entrySet()) {
            i.getKey().handleMessageAcceptResponse(exchange, consumes, i.getValue());
        }
        // An error answer becomes a MessagingException with the provider's error as cause, or a
        // generic message if none was given.
        if (me.getStatus() == ExchangeStatus.ERROR) {
            Exception error = me.getError();
            throw new MessagingException(error == null ? "The exchange ended with an error" : error.getMessage(), error);
        }
        // Still active means an out message or fault came back, which the consumer must close with
        // DONE; a DONE answer needs nothing more.
        if (me.getStatus() == ExchangeStatus.ACTIVE) {
            me.setStatus(ExchangeStatus.DONE);
            channel.send(me);
        }
    }
}
