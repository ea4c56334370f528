package org.objectweb.petals.binding.xmpp.listeners;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.jbi.JBIException;
import javax.jbi.messaging.MessagingException;
import javax.jbi.messaging.NormalizedMessage;
import javax.xml.namespace.QName;
import javax.xml.transform.Source;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.objectweb.petals.binding.xmpp.util.XmppUtil;
import org.objectweb.petals.component.framework.MEPConstants;
import org.objectweb.petals.component.framework.PEtALSCDKException;
import org.objectweb.petals.component.framework.bc.AbstractBindingComponent;
import org.objectweb.petals.component.framework.util.Exchange;
import org.objectweb.petals.component.framework.util.SourceHelper;
import org.objectweb.petals.component.framework.util.StringHelper;

/**
 * Xmpp message manager
 * 
 */
public class XmppMessageManager {

	protected Logger log;

	
	/**
	 * Only the logger is kept.
	 */
	public XmppMessageManager(Logger log, AbstractBindingComponent bc) {
		this.log = log;
	}
	
	/**
	 * Map normalized message to an XMPP packet
	 * 
	 * @param exchange
	 * @param sessionDescriptor
	 * @return The XMPP message
	 * @throws JBIException
	 */
	public final Message mapNormalizedMessageToXmppMessage(Exchange exchange, SessionDescriptor sessionDescriptor) throws JBIException {
		// Fails when the exchange has no in message. A null content gives an XMPP message with no
		// body.
		Message msg = new Message();
				
		NormalizedMessage inMsg = exchange.getInMessage();
		if (inMsg == null) {
			String m = "Error while processing message : message is null";
			throw new JBIException(m);
		}
		
		String content = null;
		String dest = null;
		
		if (inMsg.getContent() != null) {
			// The content is URL-decoded as UTF-8, matching createSourceWithURLEncoding in
			// completeExchange, and the root tag added by XmppInterceptor is removed.
			content = SourceHelper.createURLDecodedString(
					inMsg.getContent(), "UTF-8");
			content = XmppUtil.getInstance().deleteRootTag(content);
		}
		
		dest = (String) exchange.getProperty("destinationAddress");

		msg.setBody(content);
		
		// The destinationAddress property wins. The user's default destination is used only when
		// that property is empty and a user exists, so the recipient may still end up null.
		if ((StringHelper.isNullOrEmpty(dest)) && (sessionDescriptor.getUser() != null)) {
			dest = sessionDescriptor.getUser().getDefaultDestination();
		}
		msg.setTo(dest);
		
		// Every serializable exchange property is copied onto the XMPP message (Smack refuses
		// others). Property names must be Strings, or the cast fails.
		for (Object name : exchange.getPropertyNames()){
			String nameString = (String)name;
			if (exchange.getProperty(nameString) instanceof Serializable) {
				msg.setProperty(nameString, exchange.getProperty(nameString));
			}
        }
		
		return msg;
	}	

	/**
	 * Process the packet sent by the user and create the appropriate
	 * exchange
	 * 
	 * @param listener
	 * @param redirection
	 * @param packet
	 * @param operation
	 * @param constant
	 * @return The JBI exchange, or null for a message without body
	 * @throws JBIException
	 */
	@SuppressWarnings("unchecked")
	public final Exchange process(XmppBCExternalListener listener, String redirection, Packet packet, String operation, MEPConstants constant)
			throws JBIException {
		
		Exchange ex = null;
		Map<String,String> props = new HashMap<String,String>();
		
		// A non-empty redirection overrides the packet's own recipient as destinationAddress.
		if(!StringHelper.isNullOrEmpty(redirection)){
			props.put("destinationAddress", redirection);
		} else{
			props.put("destinationAddress", packet.getTo());
		}
		props.put("fromAddress", packet.getFrom());
				
		// This set is never filled here, so exchanges built from packets carry no attachments.
		Set<DataHandler> attachments = new HashSet<DataHandler>();
		try {
		if (packet instanceof Message) {
			Message msg = (Message) packet;
					
			log.info("Message : " + msg.getBody());
			// A Message with an empty body yields null. Any other packet type is forwarded whole
			// as its XML text.
			if(!StringHelper.isNullOrEmpty(msg.getBody())){
				ex = createJBIMessageExchange(listener, operation, constant, 
					msg.getBody(),
					attachments,
					props);
			}
		} else {
			ex = createJBIMessageExchange(listener, operation, constant, 
				packet.toXML(),
				attachments,
				props);
		}
		
		
		} catch (MessagingException e) {
			// Exchange creation errors surface as JBIException, the only checked type process
			// declares.
			String m = "Error during creation of the JBI message exchange from mail information";
			throw new JBIException(m, e);
		}
		return ex;
	}
	
	/**
	 * Create a JBI exchange based on the JBI content.
	 * 
	 * @param listener
	 *            The listener
	 * @param operation
	 *            The operation
	 * @param constant
	 *            The message exchange pattern
	 * @param jbiContent
	 *            The content
	 * @param attachments
	 *            The attachments
	 * @param properties
	 *            The properties
	 * @return The JBI exchange
	 * @throws MessagingException
	 *             Error while manipulating the exchange
	 */
	protected final Exchange createJBIMessageExchange(XmppBCExternalListener listener,
			String operation, MEPConstants constant, String jbiContent, Set<DataHandler> attachments,
			Map<String, String> properties) throws MessagingException {
		// creation of the JBI message exchange
		Exchange ex = listener.createConsumeExchange(constant);
				
		// Complete the JBI message exchange
		completeExchange(ex, operation, jbiContent, attachments, properties);
		return ex;
	}

	/**
	 * Complete the JBI exchange.
	 * 
	 * @param ex
	 *            The JBI exchange
	 * @param operation
	 *            The operation
	 * @param jbiContent
	 *            The content
	 * @param attachments
	 *            The attachments
	 * @param properties
	 *            The properties
	 * @throws MessagingException
	 *             Error while manipulating the exchange
	 */
	 @SuppressWarnings("unchecked")
	 protected final void completeExchange(Exchange ex, String operation, String jbiContent,
	            Set<DataHandler> attachments, Map<String, String> properties)
	            throws MessagingException {
	        NormalizedMessage nm = ex.getInMessage();
	        Source source;
            try {
            	// The content is URL-encoded as UTF-8 before it becomes a Source, so readers must
            	// decode it the same way.
            	source = SourceHelper.createSourceWithURLEncoding(jbiContent, "UTF-8");
            } catch (PEtALSCDKException e) {
                throw new MessagingException("Can't create source from String content", e);
            }
	        nm.setContent(source);
	        if ((attachments != null) && !attachments.isEmpty()) {
	            for (DataHandler handler : attachments) {
	                nm.addAttachment(handler.getName(), handler);
	            }
	        }
	        
	        // The operation is set only when one is configured. Otherwise the exchange keeps
	        // whatever the consume exchange already had.
	        if (!StringHelper.isNullOrEmpty(operation)) {
	            ex.setOperation(new QName(operation));
	        }
	        Iterator iter = properties.entrySet().iterator();
	        while (iter.hasNext()) {
	            Map.Entry entry = (Map.Entry) iter.next();
	            String key = (String) entry.getKey();
	            String value = (String) entry.getValue();
	            // Entries with an empty key or value are skipped, so a null sender from
	            // packet.getFrom() is never set as a property.
	            if (!StringHelper.isNullOrEmpty(key) && !StringHelper.isNullOrEmpty(value)) {
	                ex.setProperty(key, value);
	            }
	        }
	    }
}
