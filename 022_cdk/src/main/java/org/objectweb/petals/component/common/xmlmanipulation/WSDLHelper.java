/*
 * Parses XML files into namespace-aware DOM documents and answers questions about a WSDL 1.1
 * document: which services it declares, whether a service offers a named operation, and whether
 * that operation has both input and output. Operation lookups walk from service to port to binding
 * to portType to operation. At each step they match only direct children in the WSDL namespace,
 * and they strip prefixes from referenced names, so matching is by local name.
 */
package org.objectweb.petals.component.common.xmlmanipulation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads WSDL 1.1 descriptions (and other XML files such as jbi.xml) as DOM documents.
 */
public final class WSDLHelper {

    /**
     * children() matches only elements in this namespace; WSDL elements in any other namespace are
     * ignored.
     */
    private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

    private WSDLHelper() {
    }

    /**
     * @return the namespace-aware DOM document of the file
     * @throws IllegalArgumentException
     *             when the file can't be read or parsed
     */
    public static Document createDocumentFromWSDL(final File file) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is required because children() compares getNamespaceURI and
            // getLocalName, which are null for elements from a parser that is not namespace-aware.
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(file);
        } catch (Exception e) {
            // Any failure, whether I/O or parsing, becomes an unchecked exception that carries the
            // file and the cause.
            throw new IllegalArgumentException("Cannot read the XML file " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * @return the qualified names of the services the WSDL document describes
     */
    public static QName[] getServiceNameFromWSDLDocument(final Document doc) {
        // getAttribute returns an empty string when the root has no targetNamespace, which gives
        // QNames in no namespace.
        String tns = doc.getDocumentElement().getAttribute("targetNamespace");
        List<QName> names = new ArrayList<QName>();
        for (Element service : elements(doc, "service")) {
            // Only top-level service elements count; a service without a name attribute yields an
            // empty local part.
            names.add(new QName(tns, service.getAttribute("name")));
        }
        return names.toArray(new QName[names.size()]);
    }

    /**
     * @return true when an operation of that name is in a port type the service's ports are bound to
     */
    public static boolean hasOperationNamed(final Document doc, final String operation, final QName service) {
        return findOperation(doc, operation, service) != null;
    }

    /**
     * @return true when the service's operation of that name has both an input and an output
     */
    public static boolean isInOutOperation(final Document doc, final String operation, final QName service) {
        Element op = findOperation(doc, operation, service);
        // Input and output are searched among all descendants in the WSDL namespace, not only
        // among direct children.
        return op != null && op.getElementsByTagNameNS(WSDL_NS, "input").getLength() > 0
            && op.getElementsByTagNameNS(WSDL_NS, "output").getLength() > 0;
    }

    /**
     * Returns the first operation with that name in a portType reached from a port of the service,
     * or null. A null service searches every service. Only the service's local part is compared,
     * so its namespace is not checked.
     */
    private static Element findOperation(final Document doc, final String operation, final QName service) {
        for (Element s : elements(doc, "service")) {
            if (service != null && !service.getLocalPart().equals(s.getAttribute("name"))) {
                continue;
            }
            for (Element port : children(s, "port")) {
                // Example: binding="tns:MyBinding" finds the top-level binding named MyBinding; a
                // missing binding or portType skips that port instead of failing.
                Element binding = named(doc, "binding", port.getAttribute("binding"));
                Element portType = binding == null ? null : named(doc, "portType", binding.getAttribute("type"));
                if (portType != null) {
                    for (Element op : children(portType, "operation")) {
                        if (op.getAttribute("name").equals(operation)) {
                            return op;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Drops everything up to the first colon, so "tns:Foo" and "Foo" both match name="Foo" without
     * checking the prefix's namespace; returns the first match.
     */
    private static Element named(final Document doc, final String tag, final String prefixedName) {
        String local = prefixedName.substring(prefixedName.indexOf(':') + 1);
        for (Element e : elements(doc, tag)) {
            if (local.equals(e.getAttribute("name"))) {
                return e;
            }
        }
        return null;
    }

    private static List<Element> elements(final Document doc, final String tag) {
        return children(doc.getDocumentElement(), tag);
    }

    /**
     * Scans only direct children, in document order; nested elements are not visited.
     */
    private static List<Element> children(final Element parent, final String tag) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element && WSDL_NS.equals(nodes.item(i).getNamespaceURI())
                && tag.equals(nodes.item(i).getLocalName())) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }
}
