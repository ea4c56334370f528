/*
 * Hosts ReceiveNotifServlet in an embedded Jetty server on the given port, mapped at the given
 * path spec under a root context with sessions. The constructor only wires the handlers. Start
 * launches the server and rethrows any failure unchecked, while stop ignores failures.
 */
package org.objectweb.petals.usecase.soaptopic;

import org.mortbay.jetty.Server;
import org.mortbay.jetty.handler.ContextHandlerCollection;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

public class NotificationReceiver {

	private Server server = null;

	public NotificationReceiver(int port, String suffix) {

		server = new Server(port);

		ContextHandlerCollection contexts = new ContextHandlerCollection();
		server.setHandler(contexts);

		Context context = new Context(contexts, "/", Context.SESSIONS);

		ServletHolder receiveServlet = new ServletHolder(
				new ReceiveNotifServlet());
		receiveServlet.setName("ReceiveNotifServlet");
		receiveServlet.setInitOrder(1);
		context.addServlet(receiveServlet, suffix);
	}

	public void start() {
		// Calling start on a server that is already running does nothing.
		if (server != null && !server.isStarted()) {
			try {
				server.start();
			} catch (Exception e) {
				throw new IllegalStateException("Notification receiver could not start", e);
			}
		}
	}

	public void stop() {
		if (server != null && !server.isStopped()) {
			try {
				server.stop();
			} catch (Exception e) {
			}
		}
	}
}
