package org.objectweb.petals.jbi.descriptor;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A provides or consumes entry of a service unit's jbi.xml: its interface, service and endpoint
 * names, and its extension elements (the child elements outside the JBI namespace).
 */
public abstract class ServiceUnitExtensibleElement {

    private final QName interfaceName;

    private final QName serviceName;

    private final String endpointName;

    private final List<Element> extensions = new ArrayList<Element>();

    protected ServiceUnitExtensibleElement(Element element) {
        interfaceName = qname(element, "interface-name");
        serviceName = qname(element, "service-name");
        // A missing endpoint-name gives null, while a present but empty one gives "".
        endpointName = element.hasAttribute("endpoint-name") ? element.getAttribute("endpoint-name") : null;
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Any child element outside the JBI namespace is an extension, including one with no
            // namespace at all.
            if (n instanceof Element && !JBIDescriptor.JBI_NS.equals(n.getNamespaceURI())) {
                extensions.add((Element) n);
            }
        }
    }

    private static QName qname(Element element, String attribute) {
        // An absent attribute gives null rather than a QName.
        if (!element.hasAttribute(attribute)) {
            return null;
        }
        String value = element.getAttribute(attribute).trim();
        int colon = value.indexOf(':');
        String prefix = colon < 0 ? null : value.substring(0, colon);
        // An unprefixed value takes the default namespace in scope, which lookupNamespaceURI(null)
        // returns.
        String ns = element.lookupNamespaceURI(prefix);
        // E.g. "t:Svc" with xmlns:t="urn:t" gives {urn:t}Svc; an unbound prefix gives an empty
        // namespace.
        return new QName(ns == null ? "" : ns, value.substring(colon + 1));
    }

    public QName getInterfaceName() {
        return interfaceName;
    }

    public QName getServiceName() {
        return serviceName;
    }

    public String getEndpointName() {
        return endpointName;
    }

    public List<Element> getExtensions() {
        // The internal list itself: changes made by the caller show in this entry.
        return extensions;
    }

    /**
     * Interface, service and endpoint: the same entry gives the same string each time its jbi.xml
     * is read.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + interfaceName + "," + serviceName + "," + endpointName + "]";
    }
}
