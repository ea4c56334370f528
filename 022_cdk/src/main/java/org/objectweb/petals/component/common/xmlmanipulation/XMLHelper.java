package org.objectweb.petals.component.common.xmlmanipulation;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XMLHelper {

    private XMLHelper() {
    }

    /**
     * Finds the first child node with the given node name (prefix included when the node has one).
     *
     * @param recursive
     *            also search the descendants, depth first
     * @return the node, or null
     */
    public static Node findChild(final Node node, final String name, final boolean recursive) {
        if (node == null) {
            return null;
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (name.equals(child.getNodeName())) {
                return child;
            }
            if (recursive) {
                Node found = findChild(child, name, true);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * @return the value of the node's attribute, or null when it has none.
     */
    public static String getAttributeValue(final Node node, final String name) {
        NamedNodeMap attributes = node.getAttributes();
        if (attributes == null) {
            return null;
        }
        Node attribute = attributes.getNamedItem(name);
        return attribute == null ? null : attribute.getNodeValue();
    }
}
