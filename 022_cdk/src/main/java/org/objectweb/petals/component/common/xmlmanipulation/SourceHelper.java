package org.objectweb.petals.component.common.xmlmanipulation;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public final class SourceHelper {

    private SourceHelper() {
    }

    /**
     * @return the XML text of the source (no XML declaration), or null for a null source.
     */
    public static String createString(final Source source) throws TransformerException {
        if (source == null) {
            return null;
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(source, new StreamResult(writer));
        return writer.toString();
    }

    /**
     * @return the text content of the source, markup left out, or null for a null source.
     */
    public static String createStringContent(final Source source) throws TransformerException {
        if (source == null) {
            return null;
        }
        DOMResult result = new DOMResult();
        TransformerFactory.newInstance().newTransformer().transform(source, result);
        return ((Document) result.getNode()).getDocumentElement().getTextContent();
    }

    /**
     * @return a SOAP 1.1 fault whose faultcode is the given code and whose faultstring is the exception's
     *         message.
     */
    public static String createSoapFault(final Exception e, final String code) {
        return "<soap:Fault xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
            + "<faultcode>" + escape(code) + "</faultcode>"
            + "<faultstring>" + escape(String.valueOf(e.getMessage())) + "</faultstring>"
            + "</soap:Fault>";
    }

    private static String escape(final String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
