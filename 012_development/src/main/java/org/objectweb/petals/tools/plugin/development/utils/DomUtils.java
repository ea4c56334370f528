package org.objectweb.petals.tools.plugin.development.utils;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM helpers shared by the descriptor and pom handling.
 */
public final class DomUtils {

    private DomUtils() {
    }

    /**
     * @return a new empty document
     * @throws ParserConfigurationException
     *             if no document builder can be made
     */
    public static Document createEmptyDocument() throws ParserConfigurationException {
        // Each call makes a new factory with default settings, so the document builder is not
        // namespace aware.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    /**
     * @return the first child element of node named name, or null if there is none
     */
    public static Element getChildFromNode(final Element node, final String name) {
        // Only direct children are searched. Text and comment nodes are skipped. The name is
        // compared with getNodeName, which keeps any prefix, so "services" does not match
        // "jbi:services".
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && name.equals(child.getNodeName())) {
                return (Element) child;
            }
        }
        return null;
    }
}
