package org.objectweb.petals.component.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.objectweb.petals.component.framework.PEtALSCDKException;
import org.xml.sax.InputSource;

/**
 * Conversions between message contents (Sources) and Strings.
 */
public final class SourceHelper {

    private SourceHelper() {
    }

    /**
     * @return the XML document as a DOM source
     * @throws PEtALSCDKException if the text is not well-formed XML
     */
    public static Source createSource(String xml) throws PEtALSCDKException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace-aware so prefixed elements keep their namespace URIs in the resulting DOM.
            factory.setNamespaceAware(true);
            return new DOMSource(factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))));
        } catch (Exception e) {
            // Parse and parser-configuration failures alike become one PEtALSCDKException carrying
            // the parser's message.
            throw new PEtALSCDKException("Can't parse XML content: " + e.getMessage(), e);
        }
    }

    /**
     * @return a stream source holding the URL-encoded text, not parsed
     */
    public static Source createSourceWithURLEncoding(String content, String enc) throws PEtALSCDKException {
        try {
            // URLEncoder turns spaces into '+' and reserved characters into escapes, e.g. "a b&c"
            // becomes "a+b%26c".
            return new StreamSource(new StringReader(URLEncoder.encode(content, enc)));
        } catch (UnsupportedEncodingException e) {
            throw new PEtALSCDKException("Unsupported encoding " + enc, e);
        }
    }

    /**
     * @return the URL-decoded text of the content
     */
    public static String createURLDecodedString(Source source, String enc) throws PEtALSCDKException {
        try {
            // The whole content text is decoded, e.g. "a+b%26c" back to "a b&c".
            return URLDecoder.decode(createString(source), enc);
        } catch (UnsupportedEncodingException e) {
            throw new PEtALSCDKException("Unsupported encoding " + enc, e);
        }
    }

    /**
     * A stream source is read as it is (it may hold text that is no XML), any other source is
     * serialized; an XML declaration is left out. A stream source can be read once only.
     */
    public static String createString(Source source) throws PEtALSCDKException {
        if (source == null) {
            return null;
        }
        try {
            String result;
            // A stream source with neither reader nor input stream, e.g. one holding only a system
            // id, goes through the transformer instead.
            if (source instanceof StreamSource && (((StreamSource) source).getReader() != null
                    || ((StreamSource) source).getInputStream() != null)) {
                StreamSource stream = (StreamSource) source;
                if (stream.getReader() != null) {
                    StringWriter w = new StringWriter();
                    Reader r = stream.getReader();
                    // Reads the reader to its end; it is not reset, so the source can't be read
                    // again.
                    r.transferTo(w);
                    result = w.toString();
                } else {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    InputStream in = stream.getInputStream();
                    in.transferTo(out);
                    // Bytes are always decoded as UTF-8, whatever encoding the content declares.
                    result = out.toString("UTF-8");
                }
            } else {
                Transformer t = TransformerFactory.newInstance().newTransformer();
                // Keeps the transformer from adding a declaration; the check below strips one a
                // stream source may still carry.
                t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                StringWriter w = new StringWriter();
                t.transform(source, new StreamResult(w));
                result = w.toString();
            }
            if (result.startsWith("<?xml")) {
                // Only a declaration at the very start is removed, with whitespace around the rest
                // trimmed, e.g. "<?xml version='1.0'?>\n<a/>" becomes "<a/>".
                result = result.substring(result.indexOf("?>") + 2).trim();
            }
            return result;
        } catch (Exception e) {
            throw new PEtALSCDKException("Can't read content: " + e.getMessage(), e);
        }
    }
}
