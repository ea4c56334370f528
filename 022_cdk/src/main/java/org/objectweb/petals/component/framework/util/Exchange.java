package org.objectweb.petals.component.framework.util;

import java.io.StringReader;
import java.util.Set;

import javax.jbi.messaging.ExchangeStatus;
import javax.jbi.messaging.Fault;
import javax.jbi.messaging.InOnly;
import javax.jbi.messaging.InOptionalOut;
import javax.jbi.messaging.InOut;
import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.MessagingException;
import javax.jbi.messaging.NormalizedMessage;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.objectweb.petals.component.framework.PEtALSCDKException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A JBI message exchange as the kit hands it to listeners, scripts and interceptors.
 */
public class Exchange {

    private final MessageExchange messageExchange;

    public Exchange(MessageExchange messageExchange) {
        this.messageExchange = messageExchange;
    }

    public MessageExchange getMessageExchange() {
        return messageExchange;
    }

    public Fault getFault() {
        return messageExchange.getFault();
    }

    /**
     * Sets a fault whose content is an "exception" element holding the exception's text.
     */
    public void setFault(Exception e) throws MessagingException {
        Fault fault = messageExchange.createFault();
        try {
            // The fault body is a new DOM document, <exception>text</exception>; e.toString()
            // gives class and message, e.g. "java.io.IOException: timeout".
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("exception");
            root.setTextContent(e.toString());
            doc.appendChild(root);
            fault.setContent(new DOMSource(doc));
        } catch (Exception x) {
            // Any builder or DOM failure becomes a MessagingException, so callers handle one
            // exception type.
            throw new MessagingException("Can't create fault content", x);
        }
        // The fault is set on the exchange only once its content is built.
        messageExchange.setFault(fault);
    }

    public boolean isInOnlyPattern() {
        // Only in-only counts: robust-in-only and in-optional-out exchanges give false.
        return messageExchange instanceof InOnly;
    }

    public NormalizedMessage getInMessage() {
        return messageExchange.getMessage("in");
    }

    /**
     * @return the out message; a provider that still has to answer an in-out or in-optional-out
     *         exchange gets a new, empty one set on the exchange
     */
    public NormalizedMessage getOutMessage() {
        NormalizedMessage out = messageExchange.getMessage("out");
        // The out message is created only while the provider may still answer: exchange active, no
        // fault set, pattern with an out. Consumers, in-only and finished exchanges get null.
        if (out == null && messageExchange.getRole() == MessageExchange.Role.PROVIDER
                && messageExchange.getStatus() == ExchangeStatus.ACTIVE
                && messageExchange.getFault() == null
                && (messageExchange instanceof InOut || messageExchange instanceof InOptionalOut)) {
            try {
                out = messageExchange.createMessage();
                messageExchange.setMessage(out, "out");
            } catch (MessagingException e) {
                // Made unchecked so this getter keeps a signature without checked exceptions.
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    /**
     * @return the in message's content as text, without an XML declaration
     */
    public String getInMessageContentAsString() throws MessagingException {
        NormalizedMessage in = getInMessage();
        // A missing message or missing content gives null, not an empty string.
        if (in == null || in.getContent() == null) {
            return null;
        }
        try {
            String text = SourceHelper.createString(in.getContent());
            // a stream is read once: the message keeps the text for the next reader
            if (in.getContent() instanceof StreamSource) {
                in.setContent(new StreamSource(new StringReader(text)));
            }
            return text;
        } catch (PEtALSCDKException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    public Object getProperty(String name) {
        return messageExchange.getProperty(name);
    }

    public void setProperty(String name, Object value) {
        messageExchange.setProperty(name, value);
    }

    /**
     * Raw Set, as MessageExchange.getPropertyNames returns it; its elements are the property
     * names.
     */
    @SuppressWarnings("rawtypes")
    public Set getPropertyNames() {
        return messageExchange.getPropertyNames();
    }

    public void setOperation(QName operation) {
        messageExchange.setOperation(operation);
    }
}
