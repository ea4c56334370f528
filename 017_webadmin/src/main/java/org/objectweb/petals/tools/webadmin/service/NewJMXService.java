package org.objectweb.petals.tools.webadmin.service;

import java.io.IOException;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.objectweb.petals.tools.webadmin.Object.ServerConfiguration;

/**
 * The JMX service of the storage server: a connection on which its StorageAdmin MBean answers.
 */
public class NewJMXService {

	private static NewJMXService current;

	private final MBeanServerConnection connection;

	private final ObjectName storageAdmin;

	private NewJMXService(MBeanServerConnection connection, ObjectName storageAdmin) {
		this.connection = connection;
		this.storageAdmin = storageAdmin;
	}

	/**
	 * Connects to the storage server and finds its StorageAdmin MBean; the service becomes the
	 * current one.
	 */
	public static NewJMXService createNewJmxService(ServerConfiguration storageConf) throws Exception {
		// Sets up a fresh connection on the configuration. The connection is null when the server
		// can't be reached.
		storageConf.setConnection();
		MBeanServerConnection connection = storageConf.getConnection();
		if (connection == null) {
			throw new IOException("The storage server " + storageConf.getHost() + ":"
					+ storageConf.getJmxPort() + " can't be reached");
		}
		// Matches StorageAdmin in any domain. When several match, the first one the set yields is
		// used.
		Set<ObjectName> names = connection.queryNames(new ObjectName("*:name=StorageAdmin,type=service"), null);
		if (names.isEmpty()) {
			throw new IOException("No StorageAdmin MBean on the storage server " + storageConf.getHost() + ":"
					+ storageConf.getJmxPort());
		}
		// Replaces any previously current service.
		current = new NewJMXService(connection, names.iterator().next());
		return current;
	}
}
