package org.objectweb.petals.tools.webadmin.Object;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class MessageExchange extends ArrayList<Message> {

	private static final long serialVersionUID = -6892057539895161917L;
		
		/**
		 * The only constructor available to create a <code>MessageExchange</code>
		 * 
		 * This constructor directly takes the data retrieved from an monitor
		 * consumeMessage() and transform them into a more convenient format.
		 */
		public MessageExchange(List<Map<String, Object>> exchange) {
			super();

			ListIterator<Map<String, Object>> parcMsgs = exchange.listIterator();

			while(parcMsgs.hasNext()) {
				add(new Message(parcMsgs.next()));
			}
		}
		
		/**
		 * Return a <code>java.util.List</code> of type <code>Message</code>.
		 * List contains only <code>Message</code>s with the right timestamp
		 * (in second)
		 * (Convenient method for the GUI)
		 */
		public List<Message> getByTime(long timestamp) {
			List<Message> messages = new ArrayList<Message>();
			
			for(Message currentMsg : this){
				// Integer division puts both values in the same whole second. Times 1999 and 1000
				// match, but 2000 and 1999 do not.
				if(currentMsg.getTime()/1000 == timestamp/1000){
					messages.add(currentMsg);
				}
			}
			
			return messages;
		}

		/**
		 * Return a <code>long</code> that is the number of <code>Message</code>
		 * that implies component <code>compoName</code>
		 * (Convenient method for the GUI)
		 */
		public long getNbMsgByComponent(String compoName) {
			long nbMsg = 0;
		
			for (Message message : this){
				// A message with a null component throws here rather than being skipped.
				if(message.getComponent().equals(compoName)){
					nbMsg++;
				}
			}
			
			return nbMsg;
		}

		/**
		 * Returns a <code>boolean</code>. Returns true if the <code>MessageExchange</code>
		 * involves the component given as a parameter
		 */
		public boolean hasMsgForComponent(String compoName){
			return getNbMsgByComponent(compoName)>0;
		}
		
		/**
		 * Return the id of the first message, or null if the exchange is empty
		 */
		public String getId(){
			// An exchange is identified by its first message's id. Ids of later messages are not
			// checked.
			if(size()>0){
				return get(0).getId();
			}else{
				return null;
			}
		}
}
