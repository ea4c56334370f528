/*
 * Runs the consumer side of the XMPP binding: it opens a session and passes XMPP packets that
 * arrive on it into the bus as exchanges. init must run before start, because it takes the builder
 * and both managers from the XmppBCImpl component. start reuses or builds a session descriptor for
 * the consume extensions, registers new ones by user id, completes and connects it, then attaches
 * an XmppBCPacketListener to its connection. That listener calls back into sendPacket and
 * getXmppMessageManager for each packet, and stop disconnects the connection and clears the
 * listening flag.
 */
package org.objectweb.petals.binding.xmpp.listeners;

import java.io.File;
import java.util.Map;
import java.util.logging.Level;

import javax.jbi.JBIException;
import javax.jbi.messaging.MessagingException;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.objectweb.petals.binding.xmpp.XmppBCImpl;
import org.objectweb.petals.component.framework.PEtALSCDKException;
import org.objectweb.petals.component.framework.listener.AbstractExternalListener;
import org.objectweb.petals.component.framework.util.Exchange;
import org.objectweb.petals.component.framework.util.Extensions;
import org.objectweb.petals.component.framework.util.StringHelper;

/**
 * Class for external listener
 * 
 */
public class XmppBCExternalListener extends AbstractExternalListener {

	/**
	 * Builds descriptors from extensions and completes them with consume properties; set once in
	 * init.
	 */
	protected SessionDescriptorBuilder sessionDescriptorBuilder;
	
	/**
	 * Session manager taken from the component, so its session map is the same one the JBI
	 * listener reads and writes.
	 */
	protected XmppSessionManager xmppConnectionManager;
		
	private XmppMessageManager xmppMessageManager;
		
	/**
	 * Session opened by start; stop and createPacketListener read this field, not a parameter.
	 */
	private SessionDescriptor sessionDescriptor;
	
	@Override
	protected final void init() {
		// Each cast requires the owning component to be an XmppBCImpl, or init fails with a
		// ClassCastException.
		sessionDescriptorBuilder = ((XmppBCImpl)this.getComponent()).getSessionDescriptorBuilder();
		xmppConnectionManager = ((XmppBCImpl)this.getComponent()).getXmppConnectionManager();
		xmppMessageManager = ((XmppBCImpl)this.getComponent()).getXmppMessageManager();
	}

	@Override
	protected final void start() throws PEtALSCDKException {
		Extensions extensions = new Extensions(this.getConsumes().getExtensions());
		
		try {
			// A descriptor already known for these extensions is reused, so no second one is built
			// or registered.
			sessionDescriptor = xmppConnectionManager.retrieveXmppSessionFromExtensions(extensions);
			
			if (sessionDescriptor == null) {
	            sessionDescriptor = sessionDescriptorBuilder.build(extensions);
	            if((sessionDescriptor.getUser() == null) || (StringHelper.isNullOrEmpty(sessionDescriptor.getUser().getid()))){
	            	getLogger().log(Level.SEVERE, "Couldn't init session - User is null");
	            }
	            // Registering under the user id lets later lookups from either listener find this
	            // descriptor.
	            xmppConnectionManager.getXmppSessions().put(sessionDescriptor.getUser().getid(), sessionDescriptor);
	        } 
			
			// Update vCard if root path available
			if(((XmppBCImpl)this.getComponent()).getXmppContext() != null){
				Map<String, String> map = ((XmppBCImpl)this.getComponent()).getXmppContext().getSuRootPaths();
				
				// Fallback avatar path, for example "/opt/res" plus the separator plus the file
				// name gives "/opt/res/petals-avatar.jpg".
				String defaultAvatar =
						((XmppBCImpl)this.getComponent()).getDefaultResourcesPath() +
						File.separator +
						"petals-avatar.jpg";
				
				sessionDescriptorBuilder.updateUserVcard(sessionDescriptor, map, defaultAvatar);
			}
			
			// Consume properties are applied on every start, even to a reused descriptor, and
			// before connecting; the vCard step comes only after connectSession.
			sessionDescriptorBuilder.completeWithConsumeProperties(sessionDescriptor, extensions);	
			xmppConnectionManager.connectSession(sessionDescriptor);
			xmppConnectionManager.handleVCard(sessionDescriptor);
			
			startListening(sessionDescriptor);
		} catch (JBIException e) {
			// Any JBIException from lookup, build, connect or vCard handling fails start as a
			// PEtALSCDKException.
			String msg = "Unable to connect to server";
			getLogger().log(Level.SEVERE, msg, e);
			throw new PEtALSCDKException(msg, e);
		}	   
	}

	@Override
	protected final void stop() throws PEtALSCDKException {
		
		// Only a live connection is disconnected; a descriptor without one, or already
		// disconnected, keeps its listening flag unchanged.
		if(sessionDescriptor != null && sessionDescriptor.getXmppConnection() != null){
			XMPPConnection connection = sessionDescriptor.getXmppConnection();
			if(connection != null && connection.isConnected()){
				connection.disconnect();
				sessionDescriptor.setListening(false);
			}
		}
		
	}

	/**
	 * XmppBCPacketListener calls this and reads the exchange's out message right after it returns.
	 */
	final protected void sendPacket(Exchange exchange) throws PEtALSCDKException {
		try {
			sendSync(exchange);
		} catch (MessagingException e) {
			String msg = "Error while sending packet";
			getLogger().log(Level.SEVERE, msg, e);
			throw new PEtALSCDKException(msg, e);
		}
	}

	
	protected final void startListening(SessionDescriptor sessionDescriptor) {

		String operation = sessionDescriptor.getOperation();
		String redirection = sessionDescriptor.getRedirection();
		String packets = sessionDescriptor.getPackets();
			
		createPacketListener(sessionDescriptor.getXmppConnection(), redirection, operation, packets);
				
		sessionDescriptor.setListening(true);
	}

	// Only Message packets get a type filter; otherwise all packets are listened to
	protected final void createPacketListener(final XMPPConnection connection, String redirection, String operation, String packets) {
		PacketFilter filter = null;

		// This is a substring test: "Message,Presence" also selects the Message filter, so
		// presence packets are then ignored, while "IQ" or an empty value leaves the filter null.
		if (!StringHelper.isNullOrEmpty(packets)
				&& packets.indexOf("Message") != -1) {
			getLogger().info("Starting listening for incoming Message packets");
			filter = new PacketTypeFilter(
					Message.class);

		} else {
			getLogger().info("Starting listening for incoming packets");
		}

		// A new listener is added on every call, so calling startListening twice on one connection
		// handles each packet twice.
		XmppBCPacketListener myListener = new XmppBCPacketListener(sessionDescriptor, this, redirection, operation, getLogger());
		// With no connection nothing is attached, though startListening still sets the listening
		// flag afterwards.
		if (connection != null) {
			connection.addPacketListener(myListener, filter);
		}

	}

	public final XmppMessageManager getXmppMessageManager() {
		return xmppMessageManager;
	}

}
