package org.ow2.petals.ws.notification;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.ow2.petals.ws.fault.WsnFault;

/**
 * A subscription filter that selects the notifications of one root topic, written as a topic expression
 * of the Simple dialect.
 */
public class TopicExpressionFilter {

    public static final String SIMPLE_DIALECT = "http://docs.oasis-open.org/wsn/t-1/TopicExpression/Simple";

    private final QName topic;

    /**
     * @param topic the root topic; its namespace may be empty
     * @throws WsnFault if no topic name is given
     */
    public TopicExpressionFilter(QName topic) throws WsnFault {
        // Rejected here so that toXML never writes an empty topic expression.
        if (topic == null || topic.getLocalPart().length() == 0) {
            throw new WsnFault("A Simple topic expression needs a topic name");
        }
        this.topic = topic;
    }

    /**
     * Adds the wsnt:TopicExpression of this filter to the parent (a wsnt:Filter).
     */
    public OMElement toXML(OMFactory factory, OMNamespace wsnt, OMElement parent) {
        OMElement expression = factory.createOMElement("TopicExpression", wsnt, parent);
        // Dialect is an unqualified attribute, so its namespace is null.
        expression.addAttribute("Dialect", SIMPLE_DIALECT, null);
        String text = topic.getLocalPart();
        // Without a namespace the text is the bare name, e.g. "TopicSample". With one, it is
        // prefixed, e.g. "tns:TopicSample".
        if (topic.getNamespaceURI().length() > 0) {
            // The prefix is declared on the expression itself, so the prefix in its text resolves
            // there.
            expression.declareNamespace(topic.getNamespaceURI(), "tns");
            text = "tns:" + text;
        }
        expression.setText(text);
        return expression;
    }
}
