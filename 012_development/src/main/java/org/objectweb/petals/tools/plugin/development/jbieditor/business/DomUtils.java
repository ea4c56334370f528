package org.objectweb.petals.tools.plugin.development.jbieditor.business;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * DomUtils utility class
 * 
 */
public final class DomUtils {

	/** Constants */
	private static final String NODE_TEXT = Messages.getString("DomUtils.0"); //$NON-NLS-1$

	/**
	 * These are compared against getNodeName(), so the bundle must give the DOM names for text,
	 * document and comment nodes. A missing key comes back wrapped in '!' and matches no node.
	 */
	private static final String NODE_DOCUMENT = Messages
			.getString("DomUtils_1"); //$NON-NLS-1$

	private static final String NODE_COMMENT = Messages
			.getString("DomUtils_2"); //$NON-NLS-1$

	/**
	 * Constructor
	 */
	private DomUtils() {
	}

	/**
	 * Get node string value
	 * 
	 * @param node
	 *            node
	 * @return node string
	 */
	public static String getMyNodeString(final Node node) {
		// Writes the node and its subtree back as markup. Element-like nodes get an open tag with
		// attributes and a matching close tag, and comments are wrapped in comment markers.
		StringBuffer nodeString = new StringBuffer();

		// A node with a null name contributes nothing, not even its children.
		if (node.getNodeName() != null) {
			if (testNodeType(node)) {
				nodeString.append("<" + node.getNodeName()); //$NON-NLS-1$

				NamedNodeMap attrList = node.getAttributes();

				if (attrList != null) {
					for (int i = 0; i < attrList.getLength(); i++) {
						nodeString.append(" " //$NON-NLS-1$
								+ attrList.item(i).getNodeName() + "=\"" //$NON-NLS-1$
								+ escape(attrList.item(i).getNodeValue()) + "\""); //$NON-NLS-1$
					}
				}

				nodeString.append(">"); //$NON-NLS-1$
			}

			if (isCommentNode(node)) {
				nodeString.append("<!-- "); //$NON-NLS-1$
			}

			// Only nodes with a value (text, comment) write their content here. Elements have a
			// null value, so their text arrives once, through the child loop, rather than twice.
			if (node.getNodeValue() != null) {
				nodeString.append(isCommentNode(node) ? node.getTextContent() : escape(node.getTextContent()));
			}

			if (node.hasChildNodes()) {
				for (int i = 0; i < node.getChildNodes().getLength(); i++) {
					nodeString.append(getMyNodeString(node.getChildNodes()
							.item(i)));
				}
			}

			// Document nodes get no tags, so only their children are written.
			if (testNodeType(node)) {
				nodeString.append("</" + node.getNodeName() + ">"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			if (isCommentNode(node)) {
				nodeString.append(" -->"); //$NON-NLS-1$
			}
		}

		return nodeString.toString();
	}

	/**
	 * Escapes the markup characters of a text or attribute value.
	 */
	private static String escape(final String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	}

	/**
	 * Test node type
	 * 
	 * @param node
	 *            node
	 * @return true if node is neither a text, document nor comment node, else return false
	 */
	private static boolean testNodeType(final Node node) {
		if (!node.getNodeName().equals(NODE_TEXT)
				&& !node.getNodeName().equals(NODE_DOCUMENT)
				&& !node.getNodeName().equals(NODE_COMMENT)) {
			return true;
		}

		return false;
	}

	/**
	 * Is comment node
	 * 
	 * @param node
	 *            node
	 * @return True if node is a comments, else return false
	 */
	private static boolean isCommentNode(final Node node) {
		return node.getNodeName().equals(NODE_COMMENT);
	}
}
