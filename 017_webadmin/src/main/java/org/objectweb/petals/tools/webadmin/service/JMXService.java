/*
 * Wraps the JMX calls the web admin makes on ESB servers, addressed to three fixed MBean names:
 * the admin service for topology, the deployment service for service assemblies and the monitoring
 * service for exchanges. Methods taking a ServerConfiguration reuse its open connection when it
 * has one; otherwise they open a temporary connector and close it in finally. Methods taking an
 * MBeanServerConnection use it as given and leave it open. Topology lists arrive as string maps,
 * which are turned into ServerConfiguration objects, each given its own connection.
 */
package org.objectweb.petals.tools.webadmin.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;

import org.objectweb.petals.tools.webadmin.Object.ExchangesList;
import org.objectweb.petals.tools.webadmin.Object.ServerConfiguration;
import org.objectweb.petals.tools.webadmin.util.JBIEntity;
import org.objectweb.petals.tools.webadmin.util.JMXUtils;

/**
 * The JMX calls the web admin makes on the ESB servers: topology, components, service assemblies
 * and monitoring.
 */
public class JMXService {

	public static final String PETALS_ADMIN_MBEAN_NAME = "Petals:name=PetalsAdmin,type=service";

	public static final String DEPLOYMENT_MBEAN_NAME = "Petals:name=Deployment,type=service";

	public static final String MONITORING_MBEAN_NAME = "Petals:name=Monitoring,type=service";

	public static final String BC = "BC";

	public static final String SE = "SE";

	public static final String SA = "SA";

	private JMXService() {
	}

	@SuppressWarnings("unchecked")
	public static String getServerName(ServerConfiguration conf) throws Exception {
		// A connector is opened only when the configuration has no connection; a null connector
		// therefore marks the borrowed-connection case, which finally leaves open.
		JMXConnector connector = conf.getConnection() == null ? JMXUtils.retrieveConnector(conf) : null;
		try {
			// The ServerConfiguration attribute is read as a string map, and only its name entry
			// is returned.
			Map<String, String> local = (Map<String, String>) (connector == null ? conf.getConnection()
					: connector.getMBeanServerConnection()).getAttribute(
					new ObjectName(PETALS_ADMIN_MBEAN_NAME), "ServerConfiguration");
			return local.get("name");
		} finally {
			if (connector != null) {
				connector.close();
			}
		}
	}

	/**
	 * The exchanges the server's monitor recorded since <code>sinceTime</code> (ms).
	 */
	@SuppressWarnings("unchecked")
	public static ExchangesList getExchanges(MBeanServerConnection connection, long sinceTime)
			throws Exception {
		// The long is autoboxed into the argument array; the signature "long" selects the
		// operation with the primitive parameter.
		List<List<Map<String, Object>>> bulk = (List<List<Map<String, Object>>>) connection.invoke(
				new ObjectName(MONITORING_MBEAN_NAME), "getExchanges", new Object[] { sinceTime },
				new String[] { "long" });
		return new ExchangesList(bulk);
	}

	public static List<ServerConfiguration> getStartedServers(ServerConfiguration conf) throws Exception {
		JMXConnector connector = conf.getConnection() == null ? JMXUtils.retrieveConnector(conf) : null;
		try {
			return getStartedServers(connector == null ? conf.getConnection() : connector.getMBeanServerConnection());
		} finally {
			if (connector != null) {
				connector.close();
			}
		}
	}

	public static List<ServerConfiguration> getStartedServers(MBeanServerConnection connection)
			throws Exception {
		// Shares servers() with getAllServers; the two differ only in which admin attribute they
		// read.
		return servers(connection, "AllStartedServersConfiguration");
	}

	public static List<ServerConfiguration> getAllServers(ServerConfiguration conf) throws Exception {
		JMXConnector connector = conf.getConnection() == null ? JMXUtils.retrieveConnector(conf) : null;
		try {
			return servers(connector == null ? conf.getConnection() : connector.getMBeanServerConnection(),
					"AllServersConfiguration");
		} finally {
			if (connector != null) {
				connector.close();
			}
		}
	}

	/**
	 * The servers of the topology, each with its own connection (null when it can't be made).
	 */
	@SuppressWarnings("unchecked")
	private static List<ServerConfiguration> servers(MBeanServerConnection connection, String attribute)
			throws Exception {
		Collection<Map<String, String>> confs = (Collection<Map<String, String>>) connection.getAttribute(
				new ObjectName(PETALS_ADMIN_MBEAN_NAME), attribute);
		List<ServerConfiguration> servers = new ArrayList<ServerConfiguration>();
		for (Map<String, String> conf : confs) {
			// Each field comes from a map key, so a key the server omits leaves that field null.
			ServerConfiguration server = new ServerConfiguration(conf.get("name"), conf.get("host"),
					conf.get("jmxPort"), conf.get("jmxLogin"), conf.get("jmxPassword"), conf.get("state"));
			// Each listed server gets its own connection, separate from the one the list was read
			// through.
			server.setConnection();
			servers.add(server);
		}
		return servers;
	}

	/**
	 * The binding components ("BC"), service engines ("SE") or service assemblies ("SA") of the
	 * server, by name, with their state.
	 */
	public static Map<String, JBIEntity> listComponents(MBeanServerConnection connection, String type)
			throws Exception {
		// LinkedHashMap keeps the order in which the server listed the entities.
		Map<String, JBIEntity> entities = new LinkedHashMap<String, JBIEntity>();
		// Any type other than SA, including an unrecognised one, falls to the component branch,
		// where anything but BC reads EngineComponents.
		if (SA.equals(type)) {
			ObjectName deployment = new ObjectName(DEPLOYMENT_MBEAN_NAME);
			// Each assembly's state needs its own getState call, so n assemblies cost n+1 remote
			// calls.
			for (String sa : (String[]) connection.getAttribute(deployment, "DeployedServiceAssemblies")) {
				String state = (String) connection.invoke(deployment, "getState", new Object[] { sa },
						new String[] { String.class.getName() });
				entities.put(sa, new JBIEntity(sa, type, state));
			}
		} else {
			String attribute = BC.equals(type) ? "BindingComponents" : "EngineComponents";
			// Components arrive as ObjectNames from the admin MBean; the key is their name
			// property, and a repeated name replaces the earlier entry.
			for (ObjectName component : (ObjectName[]) connection.getAttribute(new ObjectName(
					JMXUtils.ADMIN_MBEAN_NAME), attribute)) {
				String name = component.getKeyProperty("name");
				entities.put(name, new JBIEntity(name, type, (String) connection.getAttribute(component,
						"CurrentState")));
			}
		}
		return entities;
	}

	/**
	 * The flag is passed as the single argument of activateMonitoring: true turns monitoring on
	 * and false turns it off.
	 */
	public static void monitor(MBeanServerConnection connection, boolean start) throws Exception {
		connection.invoke(new ObjectName(MONITORING_MBEAN_NAME), "activateMonitoring", new Object[] { start },
				new String[] { "boolean" });
	}

	/**
	 * An attribute of the server's monitor (e.g. TimeSendLimit), as text.
	 */
	public static String getAttribute(MBeanServerConnection connection, String attributeName) throws Exception {
		// String.valueOf turns a null attribute into the text "null" instead of throwing.
		return String.valueOf(connection.getAttribute(new ObjectName(MONITORING_MBEAN_NAME), attributeName));
	}
}
