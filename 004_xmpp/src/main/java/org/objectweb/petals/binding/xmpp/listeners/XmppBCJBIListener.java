/*
 * Runs the provider side of the XMPP binding: it turns each exchange sent to the service into an
 * XMPP message sent over a session for the provides extensions. An exchange that already holds a
 * fault is ignored. For the rest, the descriptor is looked up, or built and registered by user id
 * with its vCard handled. It is then completed with provide properties and connected, and the in
 * message is mapped and handed to the session manager. A JBIException is returned as a fault
 * unless the exchange is in-only, in which case it is only logged.
 */
package org.objectweb.petals.binding.xmpp.listeners;

import java.io.File;
import java.util.Map;
import java.util.logging.Level;

import javax.jbi.JBIException;
import javax.jbi.messaging.MessagingException;

import org.jivesoftware.smack.packet.Message;
import org.objectweb.petals.binding.xmpp.XmppBCImpl;
import org.objectweb.petals.component.framework.listener.AbstractJBIListener;
import org.objectweb.petals.component.framework.util.Exchange;
import org.objectweb.petals.component.framework.util.Extensions;
import org.objectweb.petals.component.framework.util.StringHelper;

/**
 * Listener for JBI incoming messages
 * 
 */
public class XmppBCJBIListener extends AbstractJBIListener {

	/**
	 * All three are set from the XmppBCImpl component in init and shared with the external
	 * listener through it.
	 */
	protected SessionDescriptorBuilder sessionDescriptorBuilder;
	protected XmppSessionManager xmppConnectionManager;
	protected XmppMessageManager xmppMessageManager;
	
	@Override
	protected final void init() {
		sessionDescriptorBuilder = ((XmppBCImpl)this.getComponent()).getSessionDescriptorBuilder();
		xmppConnectionManager = ((XmppBCImpl)this.getComponent()).getXmppConnectionManager();
		xmppMessageManager = ((XmppBCImpl)this.getComponent()).getXmppMessageManager();
	}
	
	@Override
	public final void onJBIMessage(Exchange exchange) {
		if (exchange.getFault() == null) {
			try {
	             getLogger().info("Message received");
	             SessionDescriptor sessionDescriptor = null;
	             Extensions extensions = new Extensions(this.getProvides().getExtensions());
	             // The lookup runs for every message, so only the first message for a given set of
	             // extensions builds and registers a descriptor.
	             sessionDescriptor = xmppConnectionManager.retrieveXmppSessionFromExtensions(extensions);
	            
	             if (sessionDescriptor == null) {
	                 sessionDescriptor = sessionDescriptorBuilder.build(extensions);
	                 if((sessionDescriptor.getUser() == null) || (StringHelper.isNullOrEmpty(sessionDescriptor.getUser().getid()))){
	                	getLogger().log(Level.SEVERE, "Couldn't init session - User is null");
	                 }
	                 xmppConnectionManager.getXmppSessions().put(sessionDescriptor.getUser().getid(), sessionDescriptor);
	                 
	                 // Update vCard if root path available
	                 if(((XmppBCImpl)this.getComponent()).getXmppContext() != null){
	           		  Map<String, String> map = ((XmppBCImpl)this.getComponent()).getXmppContext().getSuRootPaths();
	           		  
	           		String defaultAvatar =
	           				((XmppBCImpl)this.getComponent()).getDefaultResourcesPath() +
	           				File.separator +
	           				"petals-avatar.jpg";
	           		  
	           		  sessionDescriptorBuilder.updateUserVcard(sessionDescriptor, map, defaultAvatar);
	           	   }
	                 
	                 // The vCard update and handleVCard run only when the descriptor is first
	                 // built.
	                 sessionDescriptorBuilder.completeWithProvideProperties(sessionDescriptor, extensions);	                 
	                 xmppConnectionManager.connectSession(sessionDescriptor);	                 
	                 xmppConnectionManager.handleVCard(sessionDescriptor);
	             } else{
	            	 // A reused descriptor is still completed and connectSession is called again
	            	 // for every message.
	            	 sessionDescriptorBuilder.completeWithProvideProperties(sessionDescriptor, extensions);	                 
	                 xmppConnectionManager.connectSession(sessionDescriptor);	 
	             }
	            
	             // The body is the URL-decoded in content with its root tag removed, and the
	             // recipient is the destinationAddress property or else the user's default
	             // destination.
	             Message xmppMessage = xmppMessageManager.mapNormalizedMessageToXmppMessage(exchange, sessionDescriptor);
	             xmppConnectionManager.processMessage(sessionDescriptor, exchange, xmppMessage);
	             
	         } catch (JBIException e) {
	             try {
	                 // Only non-in-only patterns can carry a fault back to the consumer; an
	                 // in-only failure is recorded in the log alone.
	                 if (!exchange.isInOnlyPattern()) {
	                     exchange.setFault(new Exception(e));
	                 } else {
	                     getLogger().log(Level.SEVERE, e.getMessage(), e);
	                 }
	             } catch (MessagingException e1) {
	                 getLogger().log(Level.SEVERE,
	                         "Can't return fault to consumer", e1);
	             }
	         }
		}
	}
	
}
