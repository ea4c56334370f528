package org.objectweb.petals.component.common.handleMessagesExchange;

import java.io.StringReader;
import java.util.Set;

import javax.activation.DataHandler;
import javax.jbi.JBIException;
import javax.jbi.messaging.Fault;
import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.MessagingException;
import javax.jbi.messaging.NormalizedMessage;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.objectweb.petals.component.common.xmlmanipulation.SourceHelper;
import org.objectweb.petals.component.common.xmlmanipulation.StringHelper;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public final class HandleResponses {

    private HandleResponses() {
    }

    /**
     * Sets on the exchange a fault holding a SOAP fault with the given code and the exception's message.
     * The caller sends the exchange.
     */
    public static void faultMessageExchange(final MessageExchange exchange, final Exception e, final String code)
        throws JBIException {
        Fault fault = exchange.createFault();
        // The SOAP fault text is read as the fault's content through a StringReader.
        fault.setContent(new StreamSource(new StringReader(SourceHelper.createSoapFault(e, code))));
        exchange.setFault(fault);
    }

    /**
     * Builds the "in" message of an exchange to the given service and operation (an operation name in the
     * service's namespace), with the content (left unset when empty) and the attachments, each named after
     * its DataHandler's name.
     */
    public static void buildInMessage(final MessageExchange exchange, final String content, final QName service,
        final String operation, final Set<DataHandler> attachments) throws MessagingException {
        NormalizedMessage in = exchange.createMessage();
        if (!StringHelper.isEmpty(content)) {
            in.setContent(new StreamSource(new StringReader(content)));
        }
        if (attachments != null) {
            // The index counts every attachment, named or not, in the set's iteration order. A
            // third attachment without a name becomes "attachment3".
            int index = 0;
            for (DataHandler attachment : attachments) {
                index++;
                String name = attachment.getName() != null ? attachment.getName() : "attachment" + index;
                in.addAttachment(name, attachment);
            }
        }
        exchange.setService(service);
        // The operation is set only when both an operation and a service are given, and it takes
        // the service's namespace: service {urn:x}S with "echo" gives {urn:x}echo.
        if (!StringHelper.isEmpty(operation) && service != null) {
            exchange.setOperation(new QName(service.getNamespaceURI(), operation));
        }
        // "in" is the JBI name of an exchange's in message.
        exchange.setMessage(in, "in");
    }
}
