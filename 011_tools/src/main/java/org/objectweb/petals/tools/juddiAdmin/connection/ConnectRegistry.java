/*
 * Opens a JAXR connection to a UDDI registry and keeps its query and life-cycle managers.
 * getConnection loads the properties file and creates the ConnectionFactory class named by
 * javax.xml.registry.ConnectionFactoryClass. It hands that factory all the properties, sets the
 * publisher's credentials and wraps the registry service's two managers. Read, connection and
 * reflection failures come back as IllegalStateException. handleJAXRExceptions, given a
 * BulkResponse, always throws.
 */
package org.objectweb.petals.tools.juddiAdmin.connection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.PasswordAuthentication;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.ConnectionFactory;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;

/**
 * A JAXR connection to the UDDI registry, made from the settings of the file registry.properties
 * at the web application's root: the JAXR connection properties, and the publisher's
 * registry.user and registry.password.
 */
public class ConnectRegistry {

	public static final String SETTINGS_FILE = "registry.properties";

	private BusinessQueryManager bqm;

	private BusinessLifeCycleManager blm;

	private ConnectRegistry(BusinessQueryManager bqm, BusinessLifeCycleManager blm) {
		this.bqm = bqm;
		this.blm = blm;
	}

	/**
	 * webappRealPath is the directory that must contain registry.properties.
	 */
	public static ConnectRegistry getConnection(String webappRealPath) {
		Properties settings = new Properties();
		try {
			InputStream in = new FileInputStream(new File(webappRealPath, SETTINGS_FILE));
			try {
				settings.load(in);
			} finally {
				// Closing in finally releases the file even when load fails.
				in.close();
			}
			// The named class needs a no-argument constructor; reflective failures become "No JAXR
			// connection factory".
			ConnectionFactory factory = (ConnectionFactory) Class.forName(
					settings.getProperty("javax.xml.registry.ConnectionFactoryClass")).getDeclaredConstructor()
					.newInstance();
			// The whole set is passed on, including registry.user and registry.password.
			factory.setProperties(settings);
			Connection connection = factory.createConnection();
			// The password defaults to an empty char array when registry.password is absent.
			PasswordAuthentication user = new PasswordAuthentication(settings.getProperty("registry.user"),
					settings.getProperty("registry.password", "").toCharArray());
			connection.setCredentials(Collections.singleton(user));
			RegistryService service = connection.getRegistryService();
			return new ConnectRegistry(service.getBusinessQueryManager(), service.getBusinessLifeCycleManager());
		} catch (IOException e) {
			throw new IllegalStateException("Can't read " + SETTINGS_FILE + " in " + webappRealPath, e);
		} catch (JAXRException e) {
			throw new IllegalStateException("Can't connect to the UDDI registry", e);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("No JAXR connection factory", e);
		}
	}

	public BusinessQueryManager getBqm() {
		return bqm;
	}

	public BusinessLifeCycleManager getBlm() {
		return blm;
	}

	/**
	 * Throws the errors the registry gave in the response as one JAXRException.
	 */
	public void handleJAXRExceptions(BulkResponse br) throws JAXRException {
		Collection<?> exceptions = br.getExceptions();
		// Messages are appended after single spaces: errors "a" and "b" give "The UDDI registry
		// failed: a b".
		StringBuilder message = new StringBuilder("The UDDI registry failed:");
		if (exceptions != null) {
			for (Iterator<?> it = exceptions.iterator(); it.hasNext();) {
				message.append(' ').append(((Exception) it.next()).getMessage());
			}
		}
		// Thrown even when the response holds no exceptions, with the prefix alone as message.
		throw new JAXRException(message.toString());
	}
}
