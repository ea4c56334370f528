package org.ow2.petals.ws.client;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMFactory;
import org.ow2.petals.ws.addressing.EndpointReference;
import org.ow2.petals.ws.fault.WsnFault;

/**
 * Client of one subscription made on a WS-BaseNotification producer.
 */
public class SubscriptionClient {

    private static final String UNSUBSCRIBE_ACTION =
            "http://docs.oasis-open.org/wsn/bw-2/SubscriptionManager/UnsubscribeRequest";

    private final EndpointReference subscription;

    public SubscriptionClient(EndpointReference subscription) {
        this.subscription = subscription;
    }

    /**
     * Sends Unsubscribe to the subscription, so that the producer ends it. A failure is printed.
     */
    public void unsubscribe() {
        // The Unsubscribe body is empty: the subscription's address alone says which subscription
        // ends.
        OMFactory factory = OMAbstractFactory.getOMFactory();
        try {
            WsnProducerClient.send(subscription, UNSUBSCRIBE_ACTION, factory.createOMElement("Unsubscribe",
                    factory.createOMNamespace(WsnProducerClient.WSNT, "wsnt")));
            System.out.println("Unsubscribed from " + subscription);
        } catch (WsnFault e) {
            // The failure isn't rethrown, so the caller sees no difference from success except the
            // printed trace.
            e.printStackTrace();
        }
    }
}
