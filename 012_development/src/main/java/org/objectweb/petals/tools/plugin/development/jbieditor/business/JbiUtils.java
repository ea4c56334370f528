/*
 * Builds the XML text of one service-unit entry for an assembly descriptor. The entry holds the
 * given name, an empty description, the artifacts zip name and the target component name.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.business;

public class JbiUtils {

	public static final String getSuElementForSa(String name, String zipName,
			String componentName) {

		StringBuffer sb = new StringBuffer(
				"<service-unit><identification><name>");
		// Arguments are inserted verbatim, and StringBuffer.append writes a null argument as the
		// text null.
		sb.append(name);
		sb.append("</name><description></description></identification><target><artifacts-zip>");
		sb.append(zipName);
		sb.append("</artifacts-zip><component-name>");
		sb.append(componentName);
		sb.append("</component-name>");
		sb.append("</target></service-unit>");

		return sb.toString();
	}
}
