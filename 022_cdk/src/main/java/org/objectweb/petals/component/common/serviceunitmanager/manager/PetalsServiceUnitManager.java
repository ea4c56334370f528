/*
 * Handles a JBI service unit's life cycle in the order deploy or init, then start and stop, then
 * shutDown and undeploy. deploy and init record the unit's root path. Every later call uses that
 * path to read the type from jbi.xml again and pick the handler. start activates the endpoints
 * listed in the unit's provides elements and remembers them with the unit's WSDL document. stop
 * deactivates them and forgets them. getServiceDescription and findEndpointForService search the
 * remembered endpoints in activation order.
 */
package org.objectweb.petals.component.common.serviceunitmanager.manager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jbi.JBIException;
import javax.jbi.component.ComponentContext;
import javax.jbi.component.ServiceUnitManager;
import javax.jbi.management.DeploymentException;
import javax.jbi.servicedesc.ServiceEndpoint;
import javax.xml.namespace.QName;

import org.objectweb.petals.component.common.serviceunitmanager.handler.PetalsServiceUnitHandler;
import org.objectweb.petals.component.common.xmlmanipulation.ManagementMessageUtil;
import org.objectweb.petals.component.common.xmlmanipulation.WSDLHelper;
import org.objectweb.petals.component.common.xmlmanipulation.XMLHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Service unit manager of a component: reads each unit's META-INF/jbi.xml, routes the unit's deployment
 * and life-cycle calls to the handler registered for the unit's type (the "type" attribute of its services
 * element), and activates the endpoints the unit provides while it is started. An endpoint's description is
 * the first WSDL file (by name) at the unit's root.
 */
public class PetalsServiceUnitManager implements ServiceUnitManager {

    private final ComponentContext context;

    private final Logger logger;

    /**
     * Keys are each handler's type at registration; a later handler of the same type replaces the
     * earlier one.
     */
    private final Map<String, PetalsServiceUnitHandler> handlers = new HashMap<String, PetalsServiceUnitHandler>();

    /**
     * Filled by deploy and init and cleared by undeploy; handler() fails for a unit that has no
     * entry here.
     */
    private final Map<String, String> rootPaths = new HashMap<String, String>();

    private final Map<String, List<ServiceEndpoint>> unitEndpoints = new HashMap<String, List<ServiceEndpoint>>();

    /**
     * Keeps activation order, so findEndpointForService returns the earliest endpoint of a
     * service; a value is null when the unit has no WSDL.
     */
    private final Map<ServiceEndpoint, Document> descriptions = new LinkedHashMap<ServiceEndpoint, Document>();

    public PetalsServiceUnitManager(final ComponentContext context, final Logger logger) throws DeploymentException {
        this.context = context;
        this.logger = logger;
    }

    /**
     * SERVICE_UNIT_TYPE must be set before registration; with a null type the handler is stored
     * under the null key, and its deploy still returns null, so the deployment fails.
     */
    public void addNewHandler(final PetalsServiceUnitHandler handler) {
        handlers.put(handler.getServiceUnitType(), handler);
    }

    public String deploy(final String serviceUnitName, final String serviceUnitRootPath) throws DeploymentException {
        // The type is null when jbi.xml has no services element.
        String type = getServiceUnitType(serviceUnitRootPath);
        PetalsServiceUnitHandler handler = handlers.get(type);
        // The result is also null when the handler rejects the type itself; both cases end in a
        // FAILED task result.
        String result = handler == null ? null : handler.deploy(serviceUnitName, type, serviceUnitRootPath);
        if (result == null) {
            logger.log(Level.SEVERE, "No handler for the service unit type " + type + " of " + serviceUnitName);
            throw new DeploymentException(ManagementMessageUtil.getComponentTaskResult(context.getComponentName(),
                "deploy", "FAILED"), new JBIException("No handler for the service unit type " + type));
        }
        // The root path is recorded only after a successful deployment.
        rootPaths.put(serviceUnitName, serviceUnitRootPath);
        return result;
    }

    public void init(final String serviceUnitName, final String serviceUnitRootPath) throws DeploymentException {
        // The path is stored first because handler() looks the unit up by its root path; this lets
        // init work without a prior deploy.
        rootPaths.put(serviceUnitName, serviceUnitRootPath);
        handler(serviceUnitName).init(serviceUnitName, serviceUnitRootPath);
    }

    public void start(final String serviceUnitName) throws DeploymentException {
        // The handler starts before any endpoint is activated, so if it throws, nothing is
        // activated.
        handler(serviceUnitName).start(serviceUnitName, this);
        File root = new File(rootPaths.get(serviceUnitName));
        Document wsdl = null;
        // listFiles returns null when the root isn't a readable directory; the unit then gets no
        // WSDL.
        File[] wsdlFiles = root.listFiles((dir, name) -> name.endsWith(".wsdl"));
        if (wsdlFiles != null && wsdlFiles.length > 0) {
            // Sorting by path makes the choice stable, so with a.wsdl and b.wsdl, a.wsdl describes
            // every endpoint of the unit.
            Arrays.sort(wsdlFiles);
            wsdl = WSDLHelper.createDocumentFromWSDL(wsdlFiles[0]);
        }
        List<ServiceEndpoint> endpoints = new ArrayList<ServiceEndpoint>();
        // The "*" namespace matches provides elements whatever namespace jbi.xml uses.
        NodeList provides = jbiDescriptor(root.getPath()).getElementsByTagNameNS("*", "provides");
        try {
            for (int i = 0; i < provides.getLength(); i++) {
                Element p = (Element) provides.item(i);
                QName service = resolve(p, p.getAttribute("service-name"));
                ServiceEndpoint endpoint = context.activateEndpoint(service, p.getAttribute("endpoint-name"));
                endpoints.add(endpoint);
                descriptions.put(endpoint, wsdl);
                logger.log(Level.INFO, "Endpoint " + endpoint.getEndpointName() + " of " + service + " activated");
            }
        } catch (JBIException e) {
            // Endpoints activated before the failure stay active.
            throw new DeploymentException(e);
        } finally {
            // Runs even on failure, so stop can still deactivate the endpoints activated so far.
            unitEndpoints.put(serviceUnitName, endpoints);
        }
    }

    public void stop(final String serviceUnitName) throws DeploymentException {
        // Removal comes first, so a second stop finds nothing to deactivate.
        List<ServiceEndpoint> endpoints = unitEndpoints.remove(serviceUnitName);
        if (endpoints != null) {
            for (ServiceEndpoint endpoint : endpoints) {
                descriptions.remove(endpoint);
                try {
                    context.deactivateEndpoint(endpoint);
                } catch (JBIException e) {
                    throw new DeploymentException(e);
                }
            }
        }
        // The handler stops after the endpoints are gone, the reverse of the order in start.
        handler(serviceUnitName).stop(serviceUnitName, this);
    }

    public void shutDown(final String serviceUnitName) throws DeploymentException {
        // rootPaths is left alone so that undeploy can still find the handler.
        handler(serviceUnitName).shutDown(serviceUnitName, this);
    }

    public String undeploy(final String serviceUnitName, final String serviceUnitRootPath)
        throws DeploymentException {
        String result = handler(serviceUnitName).undeploy(serviceUnitName, serviceUnitRootPath);
        // Removed only after the handler ran, because handler() needs the path.
        rootPaths.remove(serviceUnitName);
        return result;
    }

    /**
     * @return the WSDL document describing an endpoint activated by a unit, or null
     */
    public Document getServiceDescription(final ServiceEndpoint endpoint) {
        // Matches by service and endpoint name rather than object identity, so a different
        // ServiceEndpoint object naming the same endpoint still finds the document.
        for (Map.Entry<ServiceEndpoint, Document> e : descriptions.entrySet()) {
            if (e.getKey().getServiceName().equals(endpoint.getServiceName())
                && e.getKey().getEndpointName().equals(endpoint.getEndpointName())) {
                return e.getValue();
            }
        }
        return null;
    }

    /**
     * @return the first endpoint activated by a unit for the service, or null
     */
    public ServiceEndpoint findEndpointForService(final QName service) {
        for (ServiceEndpoint endpoint : descriptions.keySet()) {
            if (endpoint.getServiceName().equals(service)) {
                return endpoint;
            }
        }
        return null;
    }

    private PetalsServiceUnitHandler handler(final String serviceUnitName) throws DeploymentException {
        String root = rootPaths.get(serviceUnitName);
        // The type is read from jbi.xml again on each call rather than cached.
        PetalsServiceUnitHandler handler = root == null ? null : handlers.get(getServiceUnitType(root));
        if (handler == null) {
            throw new DeploymentException("No handler for the service unit " + serviceUnitName);
        }
        return handler;
    }

    private String getServiceUnitType(final String serviceUnitRootPath) throws DeploymentException {
        Node services = XMLHelper.findChild(jbiDescriptor(serviceUnitRootPath), "services", true);
        return services == null ? null : XMLHelper.getAttributeValue(services, "type");
    }

    private Document jbiDescriptor(final String serviceUnitRootPath) throws DeploymentException {
        try {
            // jbi.xml goes through the WSDL parser; a parse failure keeps only its message in the
            // DeploymentException.
            return WSDLHelper.createDocumentFromWSDL(new File(serviceUnitRootPath, "META-INF" + File.separator
                + "jbi.xml"));
        } catch (IllegalArgumentException e) {
            throw new DeploymentException(e.getMessage());
        }
    }

    /** A prefixed name (resolved on the element) or a {namespace}local name. */
    private static QName resolve(final Element element, final String prefixedName) {
        int colon = prefixedName.indexOf(':');
        // The brace check is needed because "{urn:x}Svc" contains a colon; QName.valueOf parses it
        // as namespace urn:x and local part Svc.
        if (colon < 0 || prefixedName.startsWith("{")) {
            return QName.valueOf(prefixedName);
        }
        String prefix = prefixedName.substring(0, colon);
        // "tns:Echo" under xmlns:tns="urn:x" gives {urn:x}Echo with prefix tns; an undeclared
        // prefix yields a null URI, which QName stores as the empty namespace.
        return new QName(element.lookupNamespaceURI(prefix), prefixedName.substring(colon + 1), prefix);
    }
}
