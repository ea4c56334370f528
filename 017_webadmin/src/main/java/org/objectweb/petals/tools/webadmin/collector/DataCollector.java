package org.objectweb.petals.tools.webadmin.collector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.objectweb.petals.tools.webadmin.Object.ServerConfiguration;
import org.objectweb.petals.tools.webadmin.service.JMXService;
import org.objectweb.petals.tools.webadmin.util.JBIEntity;

/**
 * Collects, from the server the user logged on to, the started servers of its topology with their
 * components and service assemblies, and exposes them to the web pages.
 */
public class DataCollector {

	/**
	 * One shared collector. Every public method synchronizes on it, so an update and a page read
	 * never interleave.
	 */
	private static final DataCollector COLLECTOR = new DataCollector();

	private ServerConfiguration entryServerConf;

	private List<ServerConfiguration> servers = new ArrayList<ServerConfiguration>();

	private Map<String, Map<String, JBIEntity>> components = new HashMap<String, Map<String, JBIEntity>>();

	private Map<String, Map<String, JBIEntity>> serviceAssemblies = new HashMap<String, Map<String, JBIEntity>>();

	public static DataCollector getCollector() {
		return COLLECTOR;
	}

	public synchronized void setEntryServerConf(ServerConfiguration entryServerConf) {
		this.entryServerConf = entryServerConf;
	}

	/**
	 * Reads the started servers from the entry server, then their components.
	 */
	public synchronized void updateServers() throws Exception {
		// If reading the servers throws, the previous list is kept and components are not
		// refreshed.
		servers = JMXService.getStartedServers(entryServerConf);
		updateAndExposeComponents();
	}

	/**
	 * Reads the components and service assemblies of every known server.
	 */
	public synchronized void updateAndExposeComponents() throws Exception {
		// The new maps are built aside and swapped in at the end. A failure midway leaves the
		// previous maps in place.
		Map<String, Map<String, JBIEntity>> newComponents = new HashMap<String, Map<String, JBIEntity>>();
		Map<String, Map<String, JBIEntity>> newAssemblies = new HashMap<String, Map<String, JBIEntity>>();
		for (ServerConfiguration server : servers) {
			MBeanServerConnection connection = server.getConnection();
			// A server without a connection gets no entry, so getComponents returns an empty map
			// for it.
			if (connection != null) {
				Map<String, JBIEntity> serverComponents = new LinkedHashMap<String, JBIEntity>();
				// Binding components come first in the map's order. An engine with the same name
				// as a binding component replaces it.
				serverComponents.putAll(JMXService.listComponents(connection, JMXService.BC));
				serverComponents.putAll(JMXService.listComponents(connection, JMXService.SE));
				newComponents.put(server.getName(), serverComponents);
				newAssemblies.put(server.getName(), JMXService.listComponents(connection, JMXService.SA));
			}
		}
		components = newComponents;
		serviceAssemblies = newAssemblies;
	}

	/**
	 * Stops and shuts down the service assembly as far as needed, then undeploys it.
	 */
	public synchronized void uninstallServiceAssembly(String server, String sa) throws JMException,
			IOException {
		// An unknown server name throws IllegalArgumentException before any JMX call.
		MBeanServerConnection connection = getServer(server).getConnection();
		ObjectName deployment = new ObjectName(JMXService.DEPLOYMENT_MBEAN_NAME);
		String[] signature = new String[] { String.class.getName() };
		// The state is read once and drives the steps. Started goes stop, shutDown, undeploy. Any
		// state other than Shutdown goes shutDown, undeploy. Shutdown goes straight to undeploy.
		String state = (String) connection.invoke(deployment, "getState", new Object[] { sa }, signature);
		if ("Started".equals(state)) {
			connection.invoke(deployment, "stop", new Object[] { sa }, signature);
		}
		if (!"Shutdown".equals(state)) {
			connection.invoke(deployment, "shutDown", new Object[] { sa }, signature);
		}
		connection.invoke(deployment, "undeploy", new Object[] { sa }, signature);
	}

	/**
	 * Returns the first server with that name.
	 */
	private ServerConfiguration getServer(String name) {
		for (ServerConfiguration server : servers) {
			if (server.getName().equals(name)) {
				return server;
			}
		}
		throw new IllegalArgumentException("Unknown server " + name);
	}

	/**
	 * Returns the current list. updateServers replaces it with a new list rather than changing it.
	 */
	public synchronized List<ServerConfiguration> getServers() {
		return servers;
	}

	/**
	 * The components of the server, by name (an empty map for an unknown server).
	 */
	public synchronized Map<String, JBIEntity> getComponents(String server) {
		Map<String, JBIEntity> map = components.get(server);
		// A new empty map on each call, so anything put into it is not kept.
		return map != null ? map : new HashMap<String, JBIEntity>();
	}

	public synchronized Map<String, JBIEntity> getServiceAssemblies(String server) {
		Map<String, JBIEntity> map = serviceAssemblies.get(server);
		return map != null ? map : new HashMap<String, JBIEntity>();
	}
}
