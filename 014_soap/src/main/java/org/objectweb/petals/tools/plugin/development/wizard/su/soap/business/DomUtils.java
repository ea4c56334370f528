package org.objectweb.petals.tools.plugin.development.wizard.su.soap.business;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Reads and writes the pom of a new unit.
 */
public final class DomUtils {

    private DomUtils() {
    }

    /**
     * @return the document, or null when the stream does not parse
     */
    public static Document xmlParsing(InputStream stream) {
        try {
            // The default factory is used unchanged, so the parse is not namespace aware. Any
            // failure, whether configuration, I/O or malformed XML, comes back as null and never
            // as an exception.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the document as XML text, or null for a null document or when it can't be written
     */
    public static String convertDom(Document document) {
        if (document == null) {
            return null;
        }
        try {
            StringWriter writer = new StringWriter();
            // The transformer has no stylesheet, so the document is copied into the writer as it
            // is, with the transformer's default output settings.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
