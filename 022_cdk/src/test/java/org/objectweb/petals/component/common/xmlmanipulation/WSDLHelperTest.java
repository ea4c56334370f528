/*
 * Tests WSDLHelper and SourceHelper with JUnit 5. One test writes a small WSDL to a temporary
 * file, parses it and queries its service and operations. The other builds a SOAP fault and reads
 * its text back.
 */
package org.objectweb.petals.component.common.xmlmanipulation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class WSDLHelperTest {

    /**
     * Declares one service S whose port P uses binding B of port type PT. Operation ask has an
     * input and an output, while tell has only an input.
     */
    static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:t='urn:t'"
        + " targetNamespace='urn:t'>"
        + "<portType name='PT'><operation name='ask'><input/><output/></operation>"
        + "<operation name='tell'><input/></operation></portType>"
        + "<binding name='B' type='t:PT'/>"
        + "<service name='S'><port name='P' binding='t:B'/></service></definitions>";

    @Test
    void operationsOfTheServiceAreFoundAndInOutOnesTold(@TempDir Path dir) throws Exception {
        File f = Files.writeString(dir.resolve("s.wsdl"), WSDL).toFile();
        Document doc = WSDLHelper.createDocumentFromWSDL(f);
        QName service = new QName("urn:t", "S");
        assertArrayEquals(new QName[] {service}, WSDLHelper.getServiceNameFromWSDLDocument(doc));
        // ask is in-out because it declares an output; tell has no output, so it is not.
        assertTrue(WSDLHelper.isInOutOperation(doc, "ask", service));
        assertFalse(WSDLHelper.isInOutOperation(doc, "tell", service));
        assertTrue(WSDLHelper.hasOperationNamed(doc, "tell", service));
        // ask exists in PT, but it is looked up under a service name the WSDL never declares, so
        // no operation is found.
        assertFalse(WSDLHelper.hasOperationNamed(doc, "ask", new QName("urn:t", "Other")));
    }

    @Test
    void soapFaultCarriesCodeAndEscapedMessage() throws Exception {
        String fault = SourceHelper.createSoapFault(new Exception("a < b"), "505");
        // The expected text is the code 505 followed directly by the message, and the < comes back
        // as a plain character.
        assertEquals("505a < b", SourceHelper.createStringContent(new StreamSource(new java.io.StringReader(fault))));
    }
}
