package org.objectweb.petals.tools.webadmin.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.objectweb.petals.tools.webadmin.Object.ServerConfiguration;

/**
 * JMX access to the servers: the connector of a server configuration, and whether a server
 * answers.
 */
public class JMXUtils {

	public static final String ADMIN_MBEAN_NAME = "Petals:name=Admin,type=service";

	private static final JMXUtils INSTANCE = new JMXUtils();

	public static JMXUtils getJMXUtils() {
		return INSTANCE;
	}

	public static String getJmxUrl(ServerConfiguration conf) {
		return "service:jmx:rmi:///jndi/rmi://" + conf.getHost() + ":" + conf.getJmxPort()
				+ "/management/rmi-jmx-connector";
	}

	/**
	 * Connects to the server; the login and password are sent when a login is set.
	 */
	public static JMXConnector retrieveConnector(ServerConfiguration conf) throws IOException {
		Map<String, Object> env = new HashMap<String, Object>();
		// With a null or empty login, no credentials are sent and the password is ignored.
		if (!StringHelper.isNullOrEmpty(conf.getJmxLogin())) {
			env.put(JMXConnector.CREDENTIALS, new String[] { conf.getJmxLogin(), conf.getJmxPassword() });
		}
		// The caller owns the connector and must close it.
		return JMXConnectorFactory.connect(new JMXServiceURL(getJmxUrl(conf)), env);
	}

	/**
	 * True when the configuration holds a connection on which the server's admin MBean answers.
	 */
	public boolean petalsServerReachable(ServerConfiguration conf) {
		MBeanServerConnection connection = conf.getConnection();
		if (connection == null) {
			return false;
		}
		try {
			// Any failure of the check, including an I/O error, counts as not reachable.
			return connection.isRegistered(new ObjectName(ADMIN_MBEAN_NAME));
		} catch (Exception e) {
			return false;
		}
	}
}
