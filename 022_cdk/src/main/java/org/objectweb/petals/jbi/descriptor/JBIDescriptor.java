/*
 * Parses a service unit's jbi.xml with a namespace-aware parser. It collects each provides and
 * consumes element under every services element of the root into a Services holder, in document
 * order, with provides before consumes within each section. Elements outside the JBI namespace at
 * these levels are skipped.
 */
package org.objectweb.petals.jbi.descriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A service unit's jbi.xml (META-INF/jbi.xml under the unit root).
 */
public class JBIDescriptor {

    public static final String JBI_NS = "http://java.sun.com/xml/ns/jbi";

    private final Services services = new Services();

    /**
     * Reads the services section of the given jbi.xml.
     */
    public JBIDescriptor(File jbiXml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(jbiXml).getDocumentElement();
        // Every services section is read; when there is none, both lists stay empty.
        for (Element section : children(root, "services")) {
            for (Element e : children(section, "provides")) {
                services.getProvides().add(new Provides(e));
            }
            for (Element e : children(section, "consumes")) {
                services.getConsumes().add(new Consumes(e));
            }
        }
    }

    /**
     * Matches direct children only, by local name and JBI namespace, which relies on the
     * namespace-aware parser set above.
     */
    private static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName()) && JBI_NS.equals(n.getNamespaceURI())) {
                result.add((Element) n);
            }
        }
        return result;
    }

    public Services getServices() {
        return services;
    }
}
