package org.objectweb.petals.usecase.soaptopic;

import java.net.URI;

import javax.xml.namespace.QName;

import org.ow2.petals.ws.addressing.EndpointReference;
import org.ow2.petals.ws.client.SubscriptionClient;
import org.ow2.petals.ws.client.WsnProducerClient;
import org.ow2.petals.ws.fault.WsnFault;
import org.ow2.petals.ws.notification.TopicExpressionFilter;

public class TopicSubscriptionClient {

	public static final int PORT = 9999;
	public static final String SUFFIX = "/notif/Consumer";
	private SubscriptionClient subsClient = null;	
	private NotificationReceiver receiver;

	public static void main(String[] args) {
		final TopicSubscriptionClient client = new TopicSubscriptionClient();

		// The hook runs on Control-C or a normal JVM exit. It removes the subscription and stops
		// the receiver.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				System.out.println("Unsubscribing from Topic");
				client.unsubscribe();

			}
		});
		
		// main returns right after subscribing. The process then waits for Control-C, which
		// triggers the hook above.
		client.subscribe();
		System.out.println("Type Control-C to quit");

	}

	public void subscribe() {
	    // The receiver must listen before subscribing, because the producer may send to
	    // consumer1EPR as soon as the subscription exists.
	    receiver = new NotificationReceiver(PORT, SUFFIX);
		receiver.start();

		// consumer 1 is listening on localhost:9999/notif/Consumer
		EndpointReference consumer1EPR = new EndpointReference(URI
				.create("http://localhost:" + PORT + SUFFIX));

		// contact the WSN producer on localhost:8084/wsn/producer
		EndpointReference destinationEPR = new EndpointReference(URI
				.create("http://localhost:8084/wsn/producer"));

		// create a WSN producer client with a consumer and destination
		// endpoint reference
		WsnProducerClient client = new WsnProducerClient(consumer1EPR,
				destinationEPR);

		// define the local root SimpleTopic. Attention the namespace URI is
		// empty (only the local name of the topic is given )
		TopicExpressionFilter filter = null;
		QName topic = new QName("TopicSample");
		
		try {
			filter = new TopicExpressionFilter(topic);
		} catch (WsnFault e1) {
			e1.printStackTrace();
		}

		try {
			// subscribe to the given topic filter
		    System.out.println("Subscribing to topic " + topic + " on WSN producer " + 
		    		destinationEPR);
		    System.out.println("Notification will be sent to " + consumer1EPR);
			// filter is still null here if building it failed above. subsClient stays null if this
			// call throws.
			subsClient = client.subscribe(consumer1EPR, filter, null);
		} catch (WsnFault e) {
			e.printStackTrace();
		}
	}

	private void unsubscribe() {
		System.out.println("Unsubscribing from Topic...");
		// the subscription may have failed, leaving no client
		if (subsClient != null) {
			subsClient.unsubscribe();
		}
		receiver.stop();
	}
}
