package org.objectweb.petals.tools.plugin.development.jbieditor.business;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Both parse methods return null on any configuration, parse or I/O failure, so callers must check
 * for null.
 */
public final class XmlParsing {

    private XmlParsing() {
    }

    /**
     * This method parses a Xml content and returns a Document
     * 
     * @param xmlFile
     *            the String containing the XML content
     * @return a Document object representing the XML passed as parameter. If
     *         the parsing fails a null is returned.
     */
    public static Document parse(String xmlFile) {
        Document document = null;
        final DocumentBuilderFactory factory = DocumentBuilderFactory
                .newInstance();
        try {
            // Must run before newDocumentBuilder(), since the builder takes its settings from the
            // factory. If a feature is unsupported, the exception leads to a null result and
            // nothing is parsed.
            disableExternalEntities(factory);
            InputStream jbiFileStream = new ByteArrayInputStream(xmlFile
                    .getBytes());
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(jbiFileStream);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            document = null;
        }
        return document;
    }

    /**
     * Creates a Document out of an InputStream
     * 
     * @param xmlStream
     *            the inputStream containing the XML content
     * @return a Document object representing the XML passed as parameter. If
     *         the parsing fails a null is returned.
     */
    public static Document parse(InputStream xmlStream) {
        Document document = null;
        final DocumentBuilderFactory factory = DocumentBuilderFactory
                .newInstance();
        try {
            disableExternalEntities(factory);
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(xmlStream);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            document = null;
        }
        return document;
    }

    /**
     * Prevents the parser from resolving external entities and external DTDs
     * 
     * @param factory
     *            the factory to configure
     * @throws ParserConfigurationException
     *             if a feature is not supported
     */
    private static void disableExternalEntities(DocumentBuilderFactory factory)
            throws ParserConfigurationException {
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
    }
}
