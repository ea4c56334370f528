package org.ow2.petals.ws.addressing;

import java.net.URI;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;

/**
 * A WS-Addressing endpoint reference: the address where a service (a notification consumer, producer or
 * subscription) is reached.
 */
public class EndpointReference {

    /**
     * WS-Addressing 1.0 namespace. The Address child is written in it here and read in it by
     * WsnProducerClient.
     */
    public static final String NAMESPACE_URI = "http://www.w3.org/2005/08/addressing";

    private final URI address;

    public EndpointReference(URI address) {
        this.address = address;
    }

    /**
     * Adds this reference to the parent as an element of the given name holding its wsa:Address.
     */
    public OMElement toXML(OMFactory factory, OMNamespace namespace, String name, OMElement parent) {
        // The caller picks the element's name and namespace, for example wsnt:ConsumerReference.
        // Only Address is in wsa.
        OMElement reference = factory.createOMElement(name, namespace, parent);
        factory.createOMElement("Address", factory.createOMNamespace(NAMESPACE_URI, "wsa"), reference)
                .setText(address.toString());
        return reference;
    }

    @Override
    public String toString() {
        // Gives the bare address, which is used as the target of calls and in messages.
        return address.toString();
    }
}
