/*
 * Receives packets on one XMPP connection and relays each through the bus, replying to the sender
 * when a response comes back. Each packet becomes an in-optional-out consume exchange through the
 * external listener's message manager and is sent with sendPacket. If the exchange returns with
 * out content and the connection is still up, that content is decoded, stripped of its root tag
 * and sent as a chat message to the packet's sender. Failures are logged and not rethrown.
 */
package org.objectweb.petals.binding.xmpp.listeners;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jbi.JBIException;
import javax.jbi.messaging.NormalizedMessage;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.objectweb.petals.binding.xmpp.util.XmppUtil;
import org.objectweb.petals.component.framework.MEPConstants;
import org.objectweb.petals.component.framework.util.Exchange;
import org.objectweb.petals.component.framework.util.SourceHelper;

/**
 * Xmpp packet listener
 * 
 */
public class XmppBCPacketListener implements PacketListener {
	
	/**
	 * Its connection is read when the reply is sent, so a descriptor swapped in through the setter
	 * changes where replies go.
	 */
	private SessionDescriptor sessionDescriptor;
	private Logger logger;
	/**
	 * When non-empty, redirection replaces the packet's recipient as the exchange's
	 * destinationAddress.
	 */
	private String redirection;
	private String operation;
	
	private XmppBCExternalListener xmppBCExternalListener;
	
	public XmppBCPacketListener(SessionDescriptor sessionDescriptor, XmppBCExternalListener xmppBCExternalListener, String redirection, String operation, Logger logger){
		this.sessionDescriptor = sessionDescriptor;
		this.xmppBCExternalListener = xmppBCExternalListener;
		this.redirection = redirection;
		this.operation = operation;
		this.logger = logger;
	}
	
	public final Logger getLogger() {
		return logger;
	}

	public final SessionDescriptor getSessionDescriptor() {
		return sessionDescriptor;
	}

	public final void setSessionDescriptor(SessionDescriptor sessionDescriptor) {
		this.sessionDescriptor = sessionDescriptor;
	}

	@Override
	public final void processPacket(Packet packet) {
		String errorMsg = "Error while processing packet";
		getLogger().info("Message received from:" + packet.getFrom());

		try {
			Exchange ex = this.xmppBCExternalListener.getXmppMessageManager()
					.process(xmppBCExternalListener, 
							this.redirection, 
							packet,
							this.operation, 
							MEPConstants.IN_OPTIONAL_OUT_PATTERN);
						
			// The message manager returns null for a Message packet with an empty body, so nothing
			// is sent and no reply is made.
			if (ex != null) {

				getLogger().info(
						"Sending message to "
								+ ex.getProperty("destinationAddress"));

				this.xmppBCExternalListener.sendPacket(ex);
				
				XMPPConnection con = this.sessionDescriptor.getXmppConnection();
				// A reply needs a live connection; if it dropped during the exchange, the response
				// is discarded.
				if (con != null && con.isConnected()) {
					
					// An in-optional-out exchange may come back without an out message.
					if(ex.getOutMessage() != null && ex.getOutMessage().getContent() != null){
						NormalizedMessage outMsg = ex.getOutMessage();
						
						// URL-decoding mirrors the encoding applied when the exchange content was
						// created, and removing the root tag yields the plain chat text.
						String msg = SourceHelper.createURLDecodedString(
								outMsg.getContent(), "UTF-8");
						msg = XmppUtil.getInstance().deleteRootTag(msg);					

						ChatManager chatmanager = con.getChatManager();
						// Each reply opens a new chat to the original sender, with no listener for
						// messages sent back on it.
						Chat newChat = chatmanager.createChat(packet.getFrom(),
								null);
						newChat.sendMessage(msg);
					}					
				}
			}

		} catch (JBIException e) {
			// Errors are only logged, so one failed packet does not stop later ones from being
			// processed.
			getLogger().log(Level.SEVERE, errorMsg, e);
			getLogger().warning(e.getMessage());

		} catch (XMPPException e) {
			getLogger().log(Level.SEVERE, errorMsg, e);
			getLogger().warning(e.getMessage());
		}
	}

}
