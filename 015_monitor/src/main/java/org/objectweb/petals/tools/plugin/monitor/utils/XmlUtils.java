package org.objectweb.petals.tools.plugin.monitor.utils;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Lecture des documents XML (annuaires de serveurs).
 */
public class XmlUtils {

	/**
	 * Parse le document designe par une URI (file:, http:) ou par un chemin local.
	 * @param source URI ou chemin du document
	 * @return le document, ou null s'il ne peut etre lu
	 */
	public static Document xmlParsing(String source) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities are turned off, so parsing never reads files or URLs that a DTD
			// names.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// A scheme of two or more characters followed by ":/" is parsed as a URI, for example
			// "file:/tmp/a.xml". "C:/a.xml" has a one-letter scheme, so it is read as a local
			// path.
			if (source.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:/.*")) {
				return builder.parse(source);
			}
			return builder.parse(new File(source));
		} catch (Exception e) {
			System.err.println("Unable to parse XML document '" + source + "' (" + e.getMessage() + ")");
			return null;
		}
	}
}
