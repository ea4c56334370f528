/*
 * Accepts one registry request per TCP connection on the JNDI host and port given by SystemUtil,
 * passes it to RegistryServer.processRequest, wraps the result in a response class chosen by
 * request type, and writes that response back on the same socket. Bind, createSubcontext,
 * destroySubcontext, rebind, rename and unbind requests are stamped with this registry's sender
 * before the forwarding check, and any request whose sender is then non-zero is sent on the
 * server's channel to the other registries. terminate ends the loop by clearing the run flag and
 * closing the server socket.
 */
package org.objectweb.petals.kernel.registry.thread;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import javax.naming.Binding;
import javax.naming.NameClassPair;
import javax.naming.NamingException;

import org.objectweb.petals.kernel.registry.RegistryServer;
import org.objectweb.petals.kernel.registry.msg.request.RegistryRequest;
import org.objectweb.petals.kernel.registry.msg.response.AckResponse;
import org.objectweb.petals.kernel.registry.msg.response.CreateSubcontextResponse;
import org.objectweb.petals.kernel.registry.msg.response.ExceptionResponse;
import org.objectweb.petals.kernel.registry.msg.response.ListBindingsResponse;
import org.objectweb.petals.kernel.registry.msg.response.ListResponse;
import org.objectweb.petals.kernel.registry.msg.response.LookupLinkResponse;
import org.objectweb.petals.kernel.registry.msg.response.LookupResponse;
import org.objectweb.petals.kernel.registry.msg.response.RegistryResponse;
import org.objectweb.petals.util.LoggingUtil;
import org.objectweb.petals.util.SystemUtil;

/**
 * Represents the server socket registry thread.
 * 
 */
public class SocketServerThread extends Thread {
	/**
	 * The server socket.
	 */
	protected ServerSocket serverSocket;

	/**
	 * The registry information.
	 */
	protected RegistryServer server;

	/**
	 * The logging tool.
	 */
	protected LoggingUtil log;

	/**
	 * True if the thread is running.
	 */
	protected boolean run = true;

	/**
	 * The identifier of the registry which sends messages.
	 */
	protected long sender;

	/**
	 * Creates a new socket server thread.
	 * 
	 * @param server
	 *            the registry information.
	 */
	public SocketServerThread(final RegistryServer server) {
		// The registry start time serves both as the thread name suffix and as this registry's
		// sender identifier in every response.
		super("SocketServerThread" + server.getStartTime());
		this.server = server;
		log = server.getLog();
		sender = server.getStartTime();
	}

	/**
	 * Runs the thread (loop until terminated) and processes the received
	 * requests and creates the corresponding response to send.
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		log.call();
		try {
			serverSocket = new ServerSocket();
			// A bind failure is a SocketException, so it reaches the first catch below and is
			// logged, not rethrown.
			serverSocket.bind(new InetSocketAddress(SystemUtil.getHost(),
					Integer.parseInt(SystemUtil.getJndiPort())));
			log.info("Start JNDI server on " + SystemUtil.getHost() + ":"
					+ SystemUtil.getJndiPort());

			RegistryRequest request = null;
			RegistryResponse response = null;
			Object obj = null;

			Object o1 = null;
			Object o2 = null;
			Binding[] b = null;

			// Each pass serves exactly one connection; accept blocks until a client connects or
			// the server socket is closed.
			while (run) {
				request = null;
				response = null;

				// Open new connection
				Socket socket = serverSocket.accept();

				ObjectInputStream ois;
				try {
					ois = new ObjectInputStream(socket.getInputStream());
					// Get the request
					request = (RegistryRequest) ois.readObject();
				} catch (Exception e) {
					log.error("Unable to read JNDIRequest", e);
				}

				// When reading failed, request and response both stay null, so a null object is
				// still written back to the client.
				if (request != null) {
					try {
						// processRequest may throw NamingException, which skips the switch and the
						// forwarding and yields an ExceptionResponse instead.
						obj = server.processRequest(request);
						// Set the response
						switch (request.getType()) {
						case bind:
							// Changing operations answer with recipient 0 and set this registry as
							// sender, which makes the check after the switch forward them.
							response = new AckResponse(sender, 0);
							request.setSender(sender);

							break;
						case createSubcontext:
							response = new CreateSubcontextResponse((String) obj,
									sender, 0);
							request.setSender(sender);
							break;
						case destroySubcontext:
							response = new AckResponse(sender, 0);
							request.setSender(sender);
							break;
						case list:
							response = new ListResponse((NameClassPair[]) obj, sender,
									0);
							break;
						case listBindings:
							b = (Binding[]) obj;
							response = new ListBindingsResponse(b, sender, 0);
							break;
						case lookup:
							// Create response
							o1 = obj;
							// Lookup, lookupLink and ping reply to the request's own sender and
							// are not restamped, so they are forwarded only if that sender was
							// already non-zero.
							response = new LookupResponse(o1, sender, request.getSender());
							break;
						case lookupLink:
							o2 = obj;
							response = new LookupLinkResponse(o2, sender,
									request.getSender());
							break;
						case ping:
							response = new AckResponse(sender, request.getSender());
							break;
						case rebind:
							response = new AckResponse(sender, 0);
							request.setSender(sender);
							break;
						case rename:
							response = new AckResponse(sender, 0);
							request.setSender(sender);
							break;
						case unbind:
							response = new AckResponse(sender, 0);
							request.setSender(sender);
							break;
						// An unlisted request type leaves response null, which is what gets
						// written back.
						default:
							break;
						}

						// A forwarding failure is only logged; the local response is still sent.
						if (request.getSender() != 0) {
							try {
								server.getChannel().send(request);
							} catch (Exception e) {
								log.error(
										"Error while send the request"
												+ " to the other registries",
										e);
							}
						}
					} catch (NamingException e) {
						log.error(e.getMessage(), e);
						response = new ExceptionResponse(e, sender, request
								.getSender());
					}
				}

				// Send result
				try {
					// A new stream per connection; closing it also closes the client socket,
					// ending the exchange.
					ObjectOutputStream oos = new ObjectOutputStream(socket
							.getOutputStream());
					oos.writeObject(response);
					oos.flush();
					oos.close();
				} catch (IOException e) {
					log.error("Unable to send JNDIResponse", e);
				}
			}
		} catch (SocketException e) {
			// Closing the server socket in terminate makes accept throw this exception, which is
			// treated as a normal shutdown and not logged.
			if (!"Socket closed".equals(e.getMessage())) {
				log.error(e.getMessage(), e);
			}
		} catch (IOException e) {
			log.error("Error while starting socket server", e);
			throw new RuntimeException("Error while starting socket server", e);
		}
	}

	/**
	 * Closes the server socket and interrupts the thread.
	 */
	public void terminate() {
		log.start();
		// The flag alone cannot unblock a waiting accept, so the socket is closed as well.
		run = false;
		try {
			serverSocket.close();
			interrupt();
		} catch (Exception e) {
			log.error("Problem while closing server socket " + e);
		}
		log.end();
	}
}
