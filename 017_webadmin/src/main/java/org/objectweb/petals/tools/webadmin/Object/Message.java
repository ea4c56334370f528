package org.objectweb.petals.tools.webadmin.Object;

import java.util.HashMap;
import java.util.Map;

/**
 * Bean representation of a message (a <code>java.util.Map</code>)
 * The beans provide easy access to the information contained in the
 * message.
 */
public class Message extends HashMap<String, Object> {

	private static final long serialVersionUID = 1702374180586290279L;

	/**
	 * Only these six keys are copied. A key missing from the source is stored with a null value.
	 */
	public Message(Map<String, Object> hashMessage) {
		super();
		put("id", hashMessage.get("id"));
		put("time", hashMessage.get("time"));
		put("component", hashMessage.get("component"));
		put("role", hashMessage.get("role"));
		put("type", hashMessage.get("type"));
		put("status", hashMessage.get("status"));
	}

	/**
	 * Return the id of the message
	 */
	public String getId(){
		// Throws a NullPointerException when the id is null, which also makes
		// MessageExchange.getId and toString fail.
		return get("id").toString(); 
	}
	
	/**
	 * Change the id of the message
	 */
	public void setId(String id){
		put("id",id);
	}
	
	/**
	 * Return the time in millisecond contained in the map
	 */
	public long getTime(){
		// The time may be stored as any object whose text parses as a long, e.g. "1200" gives
		// 1200. Otherwise NumberFormatException is thrown.
		return new Long(get("time").toString());
	}
	
	/**
	 * Change the time and store it into the map
	 */
	public void setTime(long time){
		put("time",time);
	}
	
	/**
	 * Return the name of the JBI component concerned by this message
	 */
	public String getComponent(){
		return get("component").toString(); 
	}
	
	/**
	 * Change the name of the JBI component concerned by this message
	 * without check if the component exist in the current petals instance
	 */
	public void setComponent(String component){
		put("component",component);
	}
	
	/**
	 * Return the role of the component for this message
	 */
	public String getRole(){
		return get("role").toString();
	}
	
	/**
	 * Change the role
	 */
	public void setRole(String role){
		put("role",role);
	}
	
	/**
	 * Return the type of the message, or null if it has none.
	 */
	public String getType(){
		// Type is the only field allowed to be null, and getNbMsgByTime depends on that.
		if(get("type") != null){
			return get("type").toString();
		}else{
			return null;
		}
		
	}
	
	/**
	 * Change the type
	 */
	public void setType(String type){
		put("type",type);
	}
	
	/**
	 * Return the status stored in the message
	 */
	public String getStatus(){
		return get("status").toString();
	}
	
	/**
	 * Change the status
	 */
	public void setStatus(String status){
		put("status",status);
	}
	
	public String toString(){
		// Calls every getter, so a null id, time, component, role or status makes this throw.
		return getId()+"|"+getTime()+"|"+getComponent()+"|"
		+getRole()+"|"+getType()+"|"+getStatus();
	}
}
