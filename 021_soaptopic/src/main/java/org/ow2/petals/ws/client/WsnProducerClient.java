package org.ow2.petals.ws.client;

import java.net.URI;
import java.util.Date;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.ow2.petals.ws.addressing.EndpointReference;
import org.ow2.petals.ws.fault.WsnFault;
import org.ow2.petals.ws.notification.TopicExpressionFilter;

/**
 * Client of a WS-BaseNotification producer: subscribes consumers to its notifications over SOAP.
 */
public class WsnProducerClient {

    /**
     * WS-BaseNotification namespace, written with prefix wsnt, for Subscribe, Unsubscribe and
     * SubscriptionReference.
     */
    public static final String WSNT = "http://docs.oasis-open.org/wsn/b-2";

    private static final String SUBSCRIBE_ACTION =
            "http://docs.oasis-open.org/wsn/bw-2/NotificationProducer/SubscribeRequest";

    /**
     * Used by subscribe when its consumer argument is null.
     */
    private final EndpointReference consumer;

    private final EndpointReference destination;

    /**
     * @param consumer the consumer subscribed when subscribe is given none
     * @param destination the producer
     */
    public WsnProducerClient(EndpointReference consumer, EndpointReference destination) {
        this.consumer = consumer;
        this.destination = destination;
    }

    /**
     * Sends a Subscribe request to the producer.
     * @param consumer where the notifications are to be sent
     * @param filter the topic of the notifications, or null for all of them
     * @param initialTerminationTime when the subscription ends, or null to leave it to the producer
     * @return the client of the subscription made
     * @throws WsnFault if the producer can't be reached or refuses the subscription
     */
    public SubscriptionClient subscribe(EndpointReference consumer, TopicExpressionFilter filter,
            Date initialTerminationTime) throws WsnFault {
        OMFactory factory = OMAbstractFactory.getOMFactory();
        OMNamespace wsnt = factory.createOMNamespace(WSNT, "wsnt");
        OMElement subscribe = factory.createOMElement("Subscribe", wsnt);
        (consumer != null ? consumer : this.consumer).toXML(factory, wsnt, "ConsumerReference", subscribe);
        if (filter != null) {
            // With no filter, no Filter element is written, so the subscription covers every
            // notification.
            filter.toXML(factory, wsnt, factory.createOMElement("Filter", wsnt, subscribe));
        }
        if (initialTerminationTime != null) {
            // Instant.toString writes ISO-8601 in UTC with a Z suffix, which is the xsd:dateTime
            // form.
            factory.createOMElement("InitialTerminationTime", wsnt, subscribe)
                    .setText(initialTerminationTime.toInstant().toString());
        }

        OMElement response = send(destination, SUBSCRIBE_ACTION, subscribe);
        // A missing SubscriptionReference or Address becomes a WsnFault instead of a
        // NullPointerException.
        OMElement reference = response.getFirstChildWithName(new QName(WSNT, "SubscriptionReference"));
        OMElement address = reference == null ? null
                : reference.getFirstChildWithName(new QName(EndpointReference.NAMESPACE_URI, "Address"));
        if (address == null) {
            throw new WsnFault("No subscription reference in the answer of " + destination);
        }
        // The address text is trimmed of surrounding whitespace. An invalid URI makes URI.create
        // throw IllegalArgumentException, not WsnFault.
        return new SubscriptionClient(new EndpointReference(URI.create(address.getText().trim())));
    }

    /**
     * Sends a request and returns the answer's body element.
     */
    static OMElement send(EndpointReference to, String action, OMElement request) throws WsnFault {
        try {
            Options options = new Options();
            // Converted through its string form into the Axis2 endpoint reference.
            options.setTo(new org.apache.axis2.addressing.EndpointReference(to.toString()));
            options.setAction(action);
            ServiceClient client = new ServiceClient();
            client.setOptions(options);
            OMElement response = client.sendReceive(request);
            // The whole answer is read in before cleanupTransport releases the connection it is
            // streamed from.
            response.build();
            client.cleanupTransport();
            return response;
        } catch (AxisFault e) {
            // Only AxisFault is wrapped. The message names the request element and target, for
            // example "Subscribe sent to ... failed: ...".
            throw new WsnFault(request.getLocalName() + " sent to " + to + " failed: " + e.getMessage(), e);
        }
    }
}
