/*
 * Holds one server's settings as string map entries under "name", "host", "jmxPort", "jmxLogin",
 * "jmxPassword" and "state", and keeps a live JMX connection in a field outside the map. Getters
 * and setters read and write those keys. The no-argument setName() and setConnection() pass the
 * whole object to JMXService and JMXUtils, so those helpers see whatever entries are present when
 * they are called.
 */
package org.objectweb.petals.tools.webadmin.Object;

import java.util.HashMap;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;

import org.objectweb.petals.tools.webadmin.service.JMXService;
import org.objectweb.petals.tools.webadmin.util.JMXUtils;

public class ServerConfiguration extends HashMap<String, String> {

	private static final long serialVersionUID = -7879504327924775052L;
	/**
	 * Not a map entry, so the map's equals, hashCode and toString ignore it. Only the last
	 * constructor and the two setConnection methods assign it.
	 */
	MBeanServerConnection connection;
	
	public ServerConfiguration() {
		super();
	}

	/**
	 * Leaves "name" and "state" absent, so getName() and getState() return null until they are
	 * set.
	 */
	public ServerConfiguration(String host, String jmxPort, String jmxLogin, String jmxPassword) {
		super();
		put("host", host);
		put("jmxPort", jmxPort);
		put("jmxLogin", jmxLogin);
		put("jmxPassword", jmxPassword);
	}

	public ServerConfiguration(String name, String host, String jmxPort, String jmxLogin,
			String jmxPassword) {
		super();
		put("name", name);
		put("host", host);
		put("jmxPort", jmxPort);
		put("jmxLogin", jmxLogin);
		put("jmxPassword", jmxPassword);
	}

	public ServerConfiguration(String name, String host, String jmxPort, String jmxLogin,
			String jmxPassword, String state) {
		super();
		put("name", name);
		put("host", host);
		put("jmxPort", jmxPort);
		put("jmxLogin", jmxLogin);
		put("jmxPassword", jmxPassword);
		put("state", state);
	}

	public ServerConfiguration(String name, String host, String jmxPort, String jmxLogin,
			String jmxPassword, String state, MBeanServerConnection connection) {
		super();
		put("name", name);
		put("host", host);
		put("jmxPort", jmxPort);
		put("jmxLogin", jmxLogin);
		put("jmxPassword", jmxPassword);
		put("state", state);
		this.connection = connection;
	}
	
	public String getName(){
		return get("name");
	}
	
	public void setName(String name){
		put("name",name);
	}
	
	/**
	 * Retrieve the name of the server with a call to JMXService && put it inside 
	 * the server name.
	 */
	public void setName() throws Exception {
		// Replaces any existing "name" with the value looked up from the server; an exception from
		// the lookup reaches the caller and the old name is kept.
		put("name",JMXService.getServerName(this));
	}
	
	public String getHost(){
		return get("host");
	}
	
	public void setHost(String host){
		put("host", host);
	}
	
	public String getJmxPort(){
		return get("jmxPort");
	}
	
	public void setJmxPort(String jmxPort){
		put("jmxPort",jmxPort);
	}
	
	public String getJmxLogin(){
		return get("jmxLogin");
	}
	
	public void setJmxLogin(String jmxLogin){
		put("jmxLogin", jmxLogin);
	}
	
	public String getJmxPassword(){
		return get("jmxPassword");
	}
	
	public void setJmxPassword(String jmxPassword){
		put("jmxPassword", jmxPassword);
	}
	
	public String getState(){
		return get("state");
	}
	
	public void setState(String state){
		put("state",state);
	}
	
	public MBeanServerConnection getConnection(){
		return connection;
	}
	
	public void setConnection(MBeanServerConnection connection){
		this.connection = connection;
	}
	
	/**
	 * Make the JMX connection with setted conf and set the new con in the
	 * <code>connection</code> attribute (null if the connection fails).
	 */
	public void setConnection(){
		JMXConnector jmxc;
		
		// Any exception, whether from building the connector or from asking it for the connection,
		// is caught here, so a failed attempt shows only as getConnection() returning null.
		try {
			jmxc = JMXUtils.retrieveConnector(this);
			connection = jmxc.getMBeanServerConnection();
		} catch (Exception e) {
			this.connection = null;
		}
	}
	
	/**
	 * Host, port, login and password joined by colons; name, state and connection are left out,
	 * and absent entries print as "null".
	 */
	public String toString() {
		return getHost()+":"+getJmxPort()+":"+getJmxLogin()+":"+getJmxPassword();
	}
	
}
