/*
 * Part of the stand-in of the ESB's SOAP side (not the real product): a WS-BaseNotification producer.
 * Subscribe registers a consumer for a topic and answers with the subscription's reference; Unsubscribe,
 * sent to that reference, drops it. Every two seconds a Notify on topic TopicSample goes to each
 * subscriber of that topic.
 */
package devtools.soapserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.receivers.AbstractInOutMessageReceiver;

/**
 * Handles Axis2 in-out requests by the name of the body's first element: Subscribe stores the
 * consumer address and resolved topic under a new counter id and answers with that id as the query
 * of the producer address, while any other element is treated as Unsubscribe of the id read from
 * the request's To address. start schedules publish on one background thread, which reads the same
 * concurrent map and sends a Notify built by notification to each matching subscriber.
 */
public class WsnProducer extends AbstractInOutMessageReceiver {

    public static final String WSNT = "http://docs.oasis-open.org/wsn/b-2";

    public static final String WSA = "http://www.w3.org/2005/08/addressing";

    public static final QName TOPIC = new QName("TopicSample");

    private static final String SIMPLE_DIALECT = "http://docs.oasis-open.org/wsn/t-1/TopicExpression/Simple";

    private record Subscription(String consumer, QName topic) {
    }

    private final ConfigurationContext configContext;

    /** Address of the producer; a subscription's address adds its id as query */
    private final String address;

    private final Map<String, Subscription> subscriptions = new ConcurrentHashMap<String, Subscription>();

    private final AtomicInteger lastId = new AtomicInteger();

    private int sent;

    private ScheduledExecutorService notifier;

    public WsnProducer(ConfigurationContext configContext, String address) {
        this.configContext = configContext;
        this.address = address;
    }

    public void invokeBusinessLogic(MessageContext in, MessageContext out) throws AxisFault {
        OMElement request = in.getEnvelope().getBody().getFirstElement();
        SOAPFactory factory = getSOAPFactory(in);
        OMNamespace wsnt = factory.createOMNamespace(WSNT, "wsnt");
        OMElement response;
        if ("Subscribe".equals(request.getLocalName())) {
            OMElement consumer = child(child(request, WSNT, "ConsumerReference"), WSA, "Address");
            OMElement topic = child(child(request, WSNT, "Filter"), WSNT, "TopicExpression");
            if (consumer == null || topic == null) {
                throw new AxisFault("Subscribe needs a ConsumerReference address and a TopicExpression filter");
            }
            String id = String.valueOf(lastId.incrementAndGet());
            subscriptions.put(id, new Subscription(consumer.getText().trim(), topic.resolveQName(topic.getText().trim())));
            System.out.println("Subscription " + id + ": " + consumer.getText() + " on topic " + topic.getText());
            response = factory.createOMElement("SubscribeResponse", wsnt);
            addReference(factory, response, "SubscriptionReference", address + "?subscription=" + id);
        } else {
            String to = in.getTo().getAddress();
            int query = to.indexOf("?subscription=");
            if (query < 0 || subscriptions.remove(to.substring(query + 14)) == null) {
                throw new AxisFault("Unknown subscription: " + to);
            }
            System.out.println("Subscription " + to.substring(query + 14) + " dropped");
            response = factory.createOMElement("UnsubscribeResponse", wsnt);
        }
        SOAPEnvelope envelope = factory.getDefaultEnvelope();
        envelope.getBody().addChild(response);
        out.setEnvelope(envelope);
    }

    public synchronized void start() {
        notifier = Executors.newSingleThreadScheduledExecutor();
        notifier.scheduleWithFixedDelay(this::publish, 2, 2, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (notifier != null) {
            notifier.shutdownNow();
        }
    }

    /** Sends one Notify on TopicSample to each of its subscribers. */
    private void publish() {
        sent++;
        for (Map.Entry<String, Subscription> entry : subscriptions.entrySet()) {
            if (!TOPIC.equals(entry.getValue().topic())) {
                continue;
            }
            try {
                Options options = new Options();
                options.setTo(new EndpointReference(entry.getValue().consumer()));
                options.setAction("http://docs.oasis-open.org/wsn/bw-2/NotificationConsumer/Notify");
                ServiceClient client = new ServiceClient(configContext, null);
                client.setOptions(options);
                client.fireAndForget(notification(entry.getKey()));
                client.cleanupTransport();
                client.cleanup();
                System.out.println("Notify " + sent + " sent to " + entry.getValue().consumer());
            } catch (AxisFault e) {
                System.out.println("Notify to " + entry.getValue().consumer() + " failed: " + e.getMessage());
            }
        }
    }

    private OMElement notification(String id) {
        OMFactory factory = OMAbstractFactory.getOMFactory();
        OMNamespace wsnt = factory.createOMNamespace(WSNT, "wsnt");
        OMElement notify = factory.createOMElement("Notify", wsnt);
        OMElement message = factory.createOMElement("NotificationMessage", wsnt, notify);
        addReference(factory, message, "SubscriptionReference", address + "?subscription=" + id);
        OMElement topic = factory.createOMElement("Topic", wsnt, message);
        topic.addAttribute("Dialect", SIMPLE_DIALECT, null);
        topic.setText(TOPIC.getLocalPart());
        addReference(factory, message, "ProducerReference", address);
        OMElement content = factory.createOMElement("Message", wsnt, message);
        factory.createOMElement("notification", null, content).setText("Notification " + sent + " on topic "
                + TOPIC.getLocalPart());
        return notify;
    }

    private static void addReference(OMFactory factory, OMElement parent, String name, String address) {
        OMElement reference = factory.createOMElement(name, factory.createOMNamespace(WSNT, "wsnt"), parent);
        factory.createOMElement("Address", factory.createOMNamespace(WSA, "wsa"), reference).setText(address);
    }

    private static OMElement child(OMElement parent, String ns, String name) {
        return parent == null ? null : parent.getFirstChildWithName(new QName(ns, name));
    }
}
