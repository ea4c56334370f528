/*
 * Makes the content of each outgoing exchange's in message well-formed XML by wrapping non-XML
 * text, such as a chat body, in an element named root. The outgoing XMPP side removes that root
 * tag again with deleteRootTag. The other three hooks do nothing.
 */
package org.objectweb.petals.binding.xmpp.listeners;

import java.util.Map;
import java.util.logging.Level;

import javax.jbi.JBIException;
import javax.jbi.messaging.MessagingException;
import javax.jbi.messaging.NormalizedMessage;
import javax.xml.transform.Source;

import org.objectweb.petals.binding.xmpp.util.XmppUtil;
import org.objectweb.petals.component.framework.PEtALSCDKException;
import org.objectweb.petals.component.framework.interceptor.Interceptor;
import org.objectweb.petals.component.framework.util.Exchange;
import org.objectweb.petals.component.framework.util.SourceHelper;
import org.objectweb.petals.jbi.descriptor.ServiceUnitExtensibleElement;

/**
 * Intercepts sent messages to make their content well-formed XML
 *
 */
public class XmppInterceptor extends Interceptor {

	@Override
	public void handleMessageAccept(Exchange exchange, ServiceUnitExtensibleElement part2,
			Map<String, String> part3) {
		// DO NOTHING
	}

	@Override
	public final void handleMessageSent(Exchange exchange, ServiceUnitExtensibleElement part2,
			Map<String, String> part3) {
		String errorMsg = "Error while intercepting packet";
		
		try {
			String jbiContent = exchange.getInMessageContentAsString();
			
			// Only content that fails the well-formedness check is wrapped, so XML content passes
			// through unchanged.
			if (!XmppUtil.getInstance().isXmlWellFormed(jbiContent)) {
				jbiContent = XmppUtil.getInstance().addRootTag(
	                    jbiContent, "root");
			}
			
			// The same normalized message gets the new source, so later handlers see the wrapped
			// content.
			NormalizedMessage nm = exchange.getInMessage();
			Source source;
            try {
            	source = SourceHelper.createSource(jbiContent);
            } catch (PEtALSCDKException e) {
                // Rewrapping lets a source failure reach the same MessagingException handler as
                // read failures.
                throw new MessagingException("Can't create source from String content", e);
            }
            
            nm.setContent(source);
			
			
		} catch (MessagingException e) {
			// On any failure the message keeps its original content and sending continues.
			logger.log(Level.SEVERE, errorMsg, e);
			logger.warning(e.getMessage());
		} catch (JBIException e) {
			logger.log(Level.SEVERE, errorMsg, e);
			logger.warning(e.getMessage());
		}
	}

	@Override
	public void handleMessageAcceptResponse(Exchange exchange, ServiceUnitExtensibleElement part2,
			Map<String, String> part3) {
		// DO NOTHING
		
	}

	@Override
	public void handleMessageSentResponse(Exchange exchange, ServiceUnitExtensibleElement part2,
			Map<String, String> part3) {
		// DO NOTHING
		
	}


}
