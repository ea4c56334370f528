package org.objectweb.petals.tools.webadmin.controller;

import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.management.MBeanServerConnection;

import org.objectweb.petals.tools.webadmin.Object.ExchangesList;
import org.objectweb.petals.tools.webadmin.Object.Message;
import org.objectweb.petals.tools.webadmin.Object.MessageExchange;
import org.objectweb.petals.tools.webadmin.Object.ServerConfiguration;
import org.objectweb.petals.tools.webadmin.service.JMXService;
import org.objectweb.petals.tools.webadmin.util.JBIEntity;

public class MonitorController {

	private String host;
	private String jmxPort;
	private String jmxLogin;
	private String jmxPassword;
	
	/**
	 * A single lock guards the reads from the monitor, the merges in setExchanges and the counting
	 * helpers, so that counting never sees a list while it is being merged.
	 */
	private final Lock lock = new ReentrantLock();
	
	public MonitorController() {
		super();
	}
	
	/**
	 * Consultation of the extensions service Monitor. Retrieve the exchanges
	 * since time <code>sinceTime</code> from the monitor and store them into
	 * a <code>ExchangesList</code> object.
	 * 
	 * @return a <code>ExchangesList</code> containing the exchanges retrieved by
	 * the Monitor.
	 */
	public ExchangesList getExchanges(MBeanServerConnection connection, long sinceTime) throws Exception{
		try {
			ExchangesList exchList = null;
			// Only the remote read is serialised. The returned list is used outside the lock.
			lock.lock();
			try{
				exchList = JMXService.getExchanges(connection, sinceTime);
			} finally {
				lock.unlock();
			}
			
			return exchList;
		} catch (Exception e) {
			// Every failure is wrapped, so callers see the original exception as the cause.
			throw new Exception(e);
		}
	}
	
	/**
	 * Retrieve only exchanges concerning <code>component</code>
	 * Available exchanges are the same as in the above getExchanges().
	 * 
	 * @return a <code>ExchangesList</code> containing the exchanges retrieved by
	 * the Monitor.
	 * @throws Exception 
	 */
	public ExchangesList getExchanges(MBeanServerConnection connection, long sinceTime, String component) throws Exception{
		try {
			// This fetches the full list under the lock and then filters it without the lock, on a
			// list that is not shared with anyone else.
			ExchangesList completeList = getExchanges(connection, sinceTime);
			ExchangesList componentExchanges = new ExchangesList();

			// Selection only concern exchange message
			for (MessageExchange currentExch : completeList){
				boolean concernComponent = false;

				// Look at exch messages and if it concern this component
				// insert it into the componentExchanges
				for(Message currentMsg : currentExch){
					// check if the component name are equals
					if(currentMsg.getComponent().equals(component)){
						concernComponent = true;
					}
				}

				// the exch concern component
				if(concernComponent){
					componentExchanges.add(currentExch);
				}
			}

			return componentExchanges;
		} catch (Exception e) {
			throw new Exception(e);
		} 
	}
	
	/**
	 * Put the <code>exchanges</code> into the <code>ExchangesList</code> stored
	 * for <code>serverName</code> in <code>storage_map</code>.
	 *
	 * If the <code>ExchangesList</code> already contains that exchange, the new
	 * messages are appended to the existing one.
	 */
	public void setExchanges(Map<String, ExchangesList> storage_map, String serverName, ExchangesList exchanges) {
		
		lock.lock();
		try{
			// A server with no entry takes the given list itself, not a copy, so later merges
			// change that same object.
			if(storage_map.get(serverName) != null){
				ExchangesList serverExchanges = storage_map.get(serverName); 
				for(MessageExchange currentNewExchange : exchanges){
					// The map don't contain it, so it's new :-)
					if(!serverExchanges.hasExchange(currentNewExchange.getId())){
						serverExchanges.add(currentNewExchange);
					}else{
						// Update the existing one
						MessageExchange existingExchange = serverExchanges.getExchange(currentNewExchange.getId());
						// Appends all the new messages without removing duplicates, so messages
						// fetched twice appear twice and push up getNbMsgByComponent.
						// getNbMsgByTime removes duplicates by id and type.
						existingExchange.addAll(currentNewExchange);
					}
				}
			}else{
				storage_map.put(serverName, exchanges);
			}
		}finally{
			lock.unlock();
		}
		
	}
	
	/**
	 * Retrieve the started servers using the configured host, port and
	 * credentials.
	 *
	 * @return a <code>List</code> with the started servers configuration.
	 * @throws Exception 
	 */
	public List<ServerConfiguration> getStartedServers() throws Exception {
		try{
			// Uses the host, port and credentials fields, which stay null until their setters have
			// been called.
			ServerConfiguration serverConf = new ServerConfiguration(host, jmxPort, jmxLogin, jmxPassword);
			return JMXService.getStartedServers(serverConf);
		} catch(Exception e){
			throw new Exception(e);
		}
	}

	/**
	 * Returns the configuration of all the servers that are started.
	 * 
	 * @return  a <code>List</code> of {@link ServerConfiguration}
	 * @throws Exception 
	 */
	public List<ServerConfiguration> getStartedServers(MBeanServerConnection connection) throws Exception {
		try{
			return JMXService.getStartedServers(connection);
		} catch(Exception e){
			throw new Exception(e);
		}
	}

	/**
	 * Retrieve all servers from the Topology.
	 * 
	 * @return return a <code>List</code> containing all servers with their conf.
	 * @throws Exception 
	 */
	public List<ServerConfiguration> getAllServers() throws Exception {
		try{
			ServerConfiguration serverConf = new ServerConfiguration(host, jmxPort, jmxLogin, jmxPassword);
			return JMXService.getAllServers(serverConf);
		}catch(Exception e){
			throw new Exception(e);
		}
	}
	
	/**
	 * Return the <code>ServerConfiguration</code> for <code>serverName</code>
	 * from the given <code>servers</code>.
	 * 
	 * If <code>null</code> is returned the <code>serverName</code> is not in the
	 * given <code>List</code>.
	 * 
	 * @return the matching <code>ServerConfiguration</code> if found,
	 * otherwise null.
	 */
	public ServerConfiguration getServerConf(List<ServerConfiguration> servers, String serverName){
		boolean serverFound = false;
		ServerConfiguration serverConf = null;
		ListIterator<ServerConfiguration> serverLI = servers.listIterator();
		
		// Stops at the first match, so if names are duplicated the earliest entry wins. A server
		// with a null name throws.
		while (!serverFound && serverLI.hasNext()){
			ServerConfiguration currentServer = serverLI.next();
			if(currentServer.getName().equals(serverName)){
				serverFound = true;
				serverConf = currentServer;
			}
		}
		
		return serverConf;		
	}
		
	public Map<String, JBIEntity> listComponents(MBeanServerConnection connection, String type) throws Exception{
		try {
			return JMXService.listComponents(connection, type);
		} catch (Exception e) {
			throw new Exception(e);
		}
	}
	
	/**
	 * Start the monitoring if <code>action</code> is "start", stop it otherwise.
	 * 
	 * @throws Exception 
	 */
	public void monitor(MBeanServerConnection connection, String action) throws Exception{
		boolean boolAction = false;
		
		try {
			// Any value other than exactly "start", case included, stops monitoring. A null action
			// throws and is wrapped.
			if(action.equals("start")){
				boolAction = true;
			}
			
			JMXService.monitor(connection, boolAction);
		} catch (Exception e) {
			throw new Exception(e);
		}
	}
	
	/**
	 * Apply the monitoring action to all the given servers.
	 */
	public void monitorAllServers(List<ServerConfiguration> servers, String action) throws Exception{

		boolean boolAction = false;
		
		try{
			if(action.equals("start")){
				boolAction = true;
			}
			
			// A null or empty list does nothing. Otherwise the first failing server ends the loop,
			// and the servers after it are left unchanged.
			if(servers != null && servers.size() > 0){
				for(ServerConfiguration serverConf : servers){
					// Uses the connection already stored in each configuration, which may be null
					// if setConnection() failed.
					JMXService.monitor(serverConf.getConnection(), boolAction);
				}
			}
		} catch (Exception e) {
			throw new Exception(e);
		}
	}
	
	public String getAttribute(MBeanServerConnection connection, String attributeName) throws Exception{
		try {
			return JMXService.getAttribute(connection, attributeName);
		} catch (Exception e) {
			throw new Exception(e);
		}
	}
	
	/**
	 * Utility method that call <code>ExchangesList.getNbMsgByTime(long)</code>
	 * into a lock.
	 */
	public long getNbMsgByTime(ExchangesList exchanges, long timestamp){
		// Holds the lock while counting, so setExchanges cannot change the list partway through
		// the iteration.
		lock.lock();
		try{
			return exchanges.getNbMsgByTime(timestamp);
		}finally{
			lock.unlock();
		}
	}
	
	/**
	 * Utility method that call <code>ExchangesList.getNbMsgByComponent(String)</code>
	 * into a lock.
	 */
	public long getNbMsgByComponent(ExchangesList exchanges, String componentName){
		lock.lock();
		try{
			return exchanges.getNbMsgByComponent(componentName);
		}finally{
			lock.unlock();
		}
	}
	
	/**
	 * Utility method that call <code>ExchangesList.getByComponent(String)</code>
	 * into a lock.
	 */
	public ExchangesList getMsgByComponent(ExchangesList exchanges, String componentName){
		lock.lock();
		try{
			return exchanges.getByComponent(componentName);
		}finally{
			lock.unlock();
		}
	}
	
	
	////////////////////////////////////////////////////////////////////
	/////////////////// Getter and Setter ///////////////////////////////
	////////////////////////////////////////////////////////////////////
	
	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getJmxPort() {
		return jmxPort;
	}

	public void setJmxPort(String jmxPort) {
		this.jmxPort = jmxPort;
	}

	public String getJmxLogin() {
		return jmxLogin;
	}

	public void setJmxLogin(String jmxLogin) {
		this.jmxLogin = jmxLogin;
	}

	public String getJmxPassword() {
		return jmxPassword;
	}

	public void setJmxPassword(String jmxPassword) {
		this.jmxPassword = jmxPassword;
	}
}
