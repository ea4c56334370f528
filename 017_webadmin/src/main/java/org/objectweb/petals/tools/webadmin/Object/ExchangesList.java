package org.objectweb.petals.tools.webadmin.Object;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Bean representation of a list of exchange,
 * (The ConsumeMessages sent by Monitor are exchanges)
 * The beans provide some utility methods the easy the analysis of the data
 * of a <code>ExchangesList</code>.
 */
public class ExchangesList extends ArrayList<MessageExchange> {

	private static final long serialVersionUID = 3728863776793190333L;

	public ExchangesList() {
		super();
	}

	/**
	 * Create a <code>ExchangesList</code> from raw monitor data.
	 * 
	 * This constructor directly the data retrieved from an monitor
	 * consumeMessage() and transform them into a more convenient format.
	 */
	public ExchangesList(List<List<Map<String, Object>>> bulkDatas) {
		super();
		
		// Each inner list becomes one MessageExchange, so the result has exactly as many entries
		// as bulkDatas, empty exchanges included.
		for (List<Map<String, Object>> exchange : bulkDatas){
			add(new MessageExchange(exchange));
		}
	}

	/**
	 * Return a <code>ExchangesList</code> object.
	 * List contains only <code>MessageExchange</code> object concerning the
	 * JBI component <code>compoName</code>
	 */
	public ExchangesList getByComponent(String compoName) {
		// The sublist holds the same MessageExchange instances, not copies, so changing one
		// changes it here too.
		ExchangesList sublist = new ExchangesList();

		for (MessageExchange exchange : this){
			if(exchange.hasMsgForComponent(compoName)){
				sublist.add(exchange);
			}
		}

		return sublist;
	}
	
	/**
	 * Return a <code>List</code> of <code>Message</code> object.
	 * List contains only <code>Message</code> timestamped <code>time</code> 
	 * (in second) 
	 * (Convenient method for the GUI)
	 */
	public List<Message> getMessagesByTime(long timestamp) {
		List<Message> messages = new ArrayList<Message>();

		ListIterator<MessageExchange> parcExchs = listIterator();

		while (parcExchs.hasNext()) {
			MessageExchange currentExch = parcExchs.next();

			// Matching is done per second: see MessageExchange.getByTime, which compares times
			// divided by 1000.
			messages.addAll(currentExch.getByTime(timestamp));
		}

		return messages;
	}

	/**
	 * Return a <code>long</code> that is the number of <code>Message</code>
	 * timestamped <code>time</code> (in second)
	 * (Convenient method for the GUI)
	 */
	public long getNbMsgByTime(long timestamp) {
		// Counts distinct id and type pairs, so a message reported by two exchanges, or twice in
		// one, is counted once. A null type yields the key suffix "null".
		HashMap<String, String> messagesSelection = new HashMap<String, String>();
		
		for (MessageExchange currentExch : this){
			List<Message> msgList = currentExch.getByTime(timestamp);
			for (Message currentMsg : msgList){
				String key = currentMsg.getId()+"_"+currentMsg.getType(); 
				String searchedType = messagesSelection.get(key);
				// The key already contains the type, so a hit always has an equal type and this
				// only writes when the key is new.
				if (searchedType == null || !searchedType.equals(currentMsg.getType())){
					messagesSelection.put(key, currentMsg.getType());
				}
			}
		}
		
		return messagesSelection.size();
	}

	/**
	 * Return a <code>long</code> that is the number of <code>Message</code>
	 * that implies component <code>compoName</code>
	 * (Convenient method for the GUI)
	 */
	public long getNbMsgByComponent(String compoName) {
		long nbMsg = 0;	
		
		for (MessageExchange exchange : this){
			// Counts every message naming the component, so one exchange can add more than one.
			nbMsg = nbMsg + exchange.getNbMsgByComponent(compoName);
		}
		
		return nbMsg;
	}

	/**
	 * Returns the first exchange with that id, or null. An empty exchange has a null id and makes
	 * equals throw.
	 */
	public MessageExchange getExchange(String id){
		for(MessageExchange exchange : this){
			if (exchange.getId().equals(id)){
				return exchange;
			}
		}
		return null;
	}
	
	/**
	 * Return a <code>boolean</code> that is true if the
	 * <code>ExchangesList</code> contains an exchange with the 
	 * given <code>id</code>
	 */
	public boolean hasExchange(String id){
		// Same matching as getExchange, so an empty exchange in this list throws a
		// NullPointerException here.
		for(MessageExchange exchange : this){
			if (exchange.getId().equals(id)){
				return true;
			}
		}
		return false;
	}
	
}
