/*
 * Models one Petals server as a node in the monitor's tree and as the owner of its JMX session. It
 * builds a JMX service URL from host and port, connects, and creates typed proxies for the admin,
 * installation, deployment and services-explorer MBeans. Lazy getters query those proxies and
 * cache lists of binding components, service engines, service assemblies and shared libraries,
 * which getChildren wraps in folder nodes picked by plugin preferences. install, add and remove
 * keep those folders, caches and the installed-URL list in step with changes made on the server.
 * Separately, setMonitoring drives a remote monitoring MBean whose notifications feed
 * collectMessages, and tagTree/refreshTags mark children added or removed against an earlier
 * snapshot of the same server.
 */
package org.objectweb.petals.tools.plugin.monitor.model;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jbi.JBIException;
import javax.jbi.management.AdminServiceMBean;
import javax.jbi.management.ComponentLifeCycleMBean;
import javax.jbi.management.DeploymentServiceMBean;
import javax.jbi.management.InstallationServiceMBean;
import javax.jbi.management.InstallerMBean;
import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.MBeanServerInvocationHandler;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.views.properties.IPropertySource;
import org.objectweb.petals.binding.servicesexplorer.ServicesExplorerMBean;
import org.objectweb.petals.tools.plugin.monitor.Activator;
import org.objectweb.petals.tools.plugin.monitor.nmr.Message;
import org.objectweb.petals.tools.plugin.monitor.nmr.MessagesCollector;
import org.objectweb.petals.tools.plugin.monitor.nmr.MessagesListener;
import org.objectweb.petals.tools.plugin.monitor.properties.PetalsServerPropertySource;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;
import org.objectweb.petals.tools.plugin.monitor.views.MonitoringView;
import org.objectweb.petals.tools.plugin.monitor.views.PetalsServersView;

/**
 * The server records itself as its own server, and every child node it builds is given this
 * instance through setServer, along with the shared connection and proxies it needs.
 */
public class PetalsServer extends ComponentParent implements IAdaptable {
	private static final long serialVersionUID = 7954283394819743694L;

	private static final String JMX_DEFAULT_PREFIX = "service:jmx:";

	private static final String JMX_DEFAULT_PROTOCOL = "rmi:///jndi/rmi://";

	private static final String JMX_PATH = "/management/rmi-jmx-connector";
	
	/**
	 * Object name of the remote monitoring MBean; setMonitoring invokes activateMonitoring on it
	 * and the monitoring getters and setters read or write its TimeSendLimit and MessagesThreshold
	 * attributes.
	 */
	private static final String MONITORING_MBEAN_NAME = "Petals:name=Monitoring,type=service";
	
	/**
	 * Target of shutdown and server discovery; petalsAdmin is set only in connect, so both do
	 * nothing before a connection succeeds.
	 */
	private static final String PETALS_ADMIN_MBEAN_NAME = "Petals:name=PetalsAdmin,type=service";
	
	/** Petals properties **/
	public static final String CONF_HOST = "host";
	/**
	 * Of these keys, the map constructor reads host, jmxPort, jmxLogin, jmxPassword, htmlPort,
	 * name, uid and state; the remaining keys are not read in this class.
	 */
	public static final String CONF_HTML_PORT = "htmlPort";
	public static final String CONF_JMX_LOGIN = "jmxLogin";
	public static final String CONF_JMX_PASSWORD = "jmxPassword";
	public static final String CONF_JMX_PORT = "jmxPort";
	public static final String CONF_JNDI_FACTORY = "jndiFactory";
	public static final String CONF_JNDI_PORT = "jndiPort";
	public static final String CONF_JORAM_DOMAIN = "joramDomain";
	public static final String CONF_JORAM_DOMAIN_PORT = "joramDomainPort";
	public static final String CONF_JORAM_ID = "joramId";
	public static final String CONF_JORAM_LOGIN = "joramLogin";
	public static final String CONF_JORAM_PASSWORD = "joramPassword";
	public static final String CONF_JORAM_TCP_PORT = "joramTCPPort";
	public static final String CONF_NAME = "name";
	public static final String CONF_STATE = "state";
	public static final String CONF_UID = "uid";
	
	
	// connexion
	private boolean connected;

	// server status
	private boolean started;
	/**
	 * Mirrors the last activateMonitoring call that succeeded, and gates every read and write of
	 * the monitoring attributes.
	 */
	private boolean monitored;
	

	// JMX configuration
	private String id; // the server ID
	/**
	 * Either passed to the URL constructor or built once by getJmxUrl; once non-null it is
	 * returned as is, so later host or port values do not change it.
	 */
	private String jmxUrl; // the URL used to connect to the server
	private String jmxPort;
	/**
	 * Null means the default RMI/JNDI part is used, both in getJmxUrl and in getJmxProtocol.
	 */
	private String jmxProtocol;
	private String jmxLogin;
	private String jmxPassword;
	private String host;
	private String httpPort;
	/**
	 * Cached by getHttpUrl once both host and httpPort are known.
	 */
	private String httpUrl;

	// JMX stuff
	private transient JMXConnector connector;
	/**
	 * Set by connect and shared with every child node; transient like the other JMX fields, so
	 * none of it survives serialization.
	 */
	private transient MBeanServerConnection connection;
	/**
	 * admin and deploy are nulled by disconnect, which makes the lazy getters build empty lists
	 * instead of calling the server.
	 */
	private transient AdminServiceMBean admin;
	private transient InstallationServiceMBean install;
	private transient DeploymentServiceMBean deploy;
	private transient ServicesExplorerMBean nmr;
	private transient ObjectName petalsAdmin;
	/**
	 * Assigned by setMonitoring and reset to null when any monitoring call fails, which turns the
	 * monitoring attribute accessors into no-ops.
	 */
	private transient ObjectName monitoring;
	
	/**
	 * Kept so the same listener instance can be unregistered when monitoring is switched off.
	 */
	private transient MessagesListener NMRMessagesListener;
	
	/**
	 * Created on the first activation and kept when monitoring is switched off; collectMessages
	 * needs it to exist.
	 */
	private transient MessagesCollector messagesCollector;
	

	// the list of children objects to display in the tree view
	public static final String BC_TEXT = "Binding Components";
	public static final String SE_TEXT = "Service Engines";
	public static final String SL_TEXT = "Shared Librairies";
	public static final String SA_TEXT = "Service Assemblies";

	/**
	 * Lazy caches: null means not loaded yet, and invalidateCache resets all of them to null so
	 * the next getter call reloads from the server.
	 */
	private List<BindingComponent> bindingComponents;
	private List<ComponentParent> folders;
	private List<ServiceAssembly> serviceAssemblies;
	private List<SharedLibrary> sharedLibraries;
	private List<ServiceEngine> serviceEngines;

	/**
	 * Folder nodes built by getChildren; the add and remove helpers update them directly, so those
	 * helpers require getChildren to have run.
	 */
	private FolderComponent folderBC;
	private FolderComponent folderSE;
	private FolderComponent folderSL;
	private FolderComponent folderSA;

	/**
	 * Parent window for the error dialog in connect only; the other dialogs in this class open
	 * with a null parent.
	 */
	private transient Shell shell;
	/**
	 * Read when the object is built; the boolean keys used include autoMonitorAddedServers,
	 * showBC, showSE, showSL, showSa, startInstalledComponents and discoverOnlyStartedServers.
	 */
	private transient Preferences prefs = Activator.getDefault()
			.getPluginPreferences();

	/**
	 * Built on the first property-sheet request in getAdapter and reused afterwards.
	 */
	private transient PetalsServerPropertySource properties;

	/**
	 * list of installed components URL
	 */
	private List<URL> installedUrls = new ArrayList<URL>();

	public void setShell(Shell shell) {
		this.shell = shell;
	}

	/**
	 * Creates a new server instance from its JMX URL. Only URL is initialized.
	 * Use setters to initialize other properties.
	 */
	public PetalsServer(String url) {
		// Storing the URL directly means getJmxUrl returns it without needing host or port.
		super(url);
		setJmxUrl(url);
		setServer(this);
	}

	/**
	 * Creates a new server instance from its description informations.
	 * Initializes all fields but maybe hadn't an URL.
	 */
	public PetalsServer(Map<String, String> map) {
		// No URL is stored here, so getJmxUrl later builds it from host and jmxPort and throws if
		// either key was absent from the map.
		host = map.get(CONF_HOST);
		jmxPort = map.get(CONF_JMX_PORT);
		jmxLogin = map.get(CONF_JMX_LOGIN);
		jmxPassword = map.get(CONF_JMX_PASSWORD);
		httpPort = map.get(CONF_HTML_PORT);
		name = map.get(CONF_NAME);
		id = map.get(CONF_UID);
		// Case-insensitive match, so "Started" also counts; a missing state key gives false.
		started = "started".equalsIgnoreCase(map.get(CONF_STATE)) ? true : false;
		setServer(this);
	}

	/**
	 * Builds the JMX URL if necessary and returns its value.
	 * 
	 * @return the URL for JMX connexion
	 */
	public String getJmxUrl() {
		// Built only once; later calls return the cached string.
		if (jmxUrl == null) {
			if (host == null || jmxPort == null) {
				// Unchecked, so connect's catch of Exception turns it into an error dialog rather
				// than a crash.
				throw new RuntimeException("BAD JMX ACCESS");
			}
			jmxUrl = new StringBuilder(JMX_DEFAULT_PREFIX)
					.append(jmxProtocol == null ? JMX_DEFAULT_PROTOCOL
							: jmxProtocol).append(host).append(":")
					.append(jmxPort).append(JMX_PATH).toString();
		}
		return jmxUrl;
	}

	public void setJmxUrl(String url) {
		this.jmxUrl = url;
	}

	/**
	 * @return true if is connected with JMX
	 */
	public boolean isConnected() {
		return this.connected;
	}

	/**
	 * connect to server by JMX
	 * 
	 */
	public void connect() {
		try {
			// Steps run in order: URL, connector, connection, then proxies; any exception skips
			// the rest and lands in the catch with connected left false.
			JMXServiceURL serviceURL = new JMXServiceURL(this.getJmxUrl());

			// The stored JMX login and password, when set, are sent as the connector's credentials.
			Map<String, Object> environment = null;
			// Credentials are sent only when a login is set; the password may still be null inside
			// the pair.
			if (jmxLogin != null) {
				environment = new HashMap<String, Object>();
				environment.put(JMXConnector.CREDENTIALS, new String[] { jmxLogin, jmxPassword });
			}
			this.connector = JMXConnectorFactory.newJMXConnector(serviceURL,
					environment);
			this.connector.connect();

			this.connection = connector.getMBeanServerConnection();

			this.petalsAdmin = new ObjectName(PETALS_ADMIN_MBEAN_NAME);

			// Proxy creation does not contact the server, so a wrong object name only shows up on
			// the first call through the proxy, such as getSystemInfo below.
			this.admin = (AdminServiceMBean) MBeanServerInvocationHandler
					.newProxyInstance(connection, new ObjectName(
							"Petals:name=Admin,type=service"),
							AdminServiceMBean.class, true);

			this.install = (InstallationServiceMBean) MBeanServerInvocationHandler
					.newProxyInstance(connection, new ObjectName(
							"Petals:name=Installation,type=service"),
							InstallationServiceMBean.class, true);

			this.deploy = (DeploymentServiceMBean) MBeanServerInvocationHandler
					.newProxyInstance(connection, new ObjectName(
							"Petals:name=Deployment,type=service"),
							DeploymentServiceMBean.class, true);

			this.nmr = (ServicesExplorerMBean) MBeanServerInvocationHandler
					.newProxyInstance(connection, new ObjectName(
							"ServicesExplorerAgent:name=servicesexplorer"),
							ServicesExplorerMBean.class, true);

			// An existing description is kept, so only the first successful connect fetches the
			// system info.
			if (this.description == null) {
				description = this.admin.getSystemInfo();
			}

			for (ObjectName service : this.admin.getSystemServices()) {
				System.out.println("admin service: " + service);
			}
			// Set only after every step above succeeded; monitoring is then switched on or off
			// according to the autoMonitorAddedServers preference.
			connected = true;
			setMonitoring(prefs.getBoolean("autoMonitorAddedServers"));
		} catch (Exception e) {
			MessageDialog
					.openError(
							shell,
							"Connexion JMX",
							new StringBuilder(
									"Impossible de connecter le service JMX avec l'URL '")
									.append(jmxUrl).append("' (")
									.append(e.getMessage()).append(")")
									.toString());
			e.printStackTrace();
			connected = false;
		}
	}

	/**
	 * disconnect to server
	 */
	public void disconnect() {
		// The connector is closed first; whatever happens, the finally block clears the caches and
		// marks the server disconnected.
		try {
			if (this.connector != null) {
				this.connector.close();
			}
		} catch (IOException e) {
			MessageDialog
					.openError(
							null,
							"D&eacute;connexion JMX",
							new StringBuilder(
									"Impossible de fermer la connexion JMX depuis l'URL '")
									.append(jmxUrl).append("' (")
									.append(e.getMessage()).append(")")
									.toString());
			// Even with this early return, the finally block still runs, so a failed close still
			// leaves the server disconnected.
			return;
		} finally {
			invalidateCache();
			// Without the proxies the getters answer from nothing instead of the closed connection.
			admin = null;
			deploy = null;
			connected = false;
		}
	}

	/**
	 * Cleans the JMX cache.
	 */
	void invalidateCache() {
		// Nulling folders makes getChildren rebuild them; the folderBC to folderSA fields keep
		// pointing at the old folders until that rebuild.
		this.folders = null;
		this.bindingComponents = null;
		this.serviceEngines = null;
		this.serviceAssemblies = null;
		this.sharedLibraries = null;
	}

	/**
	 * Returns the name of the server to display in the tree view.
	 */
	@Override
	public String toString() {
		// Example: name "srv", description "d", id "1" gives "srv (d - 1)"; with no description it
		// is just "srv", and an empty name falls back to jmxUrl, which is still null for a
		// map-built server until getJmxUrl runs.
		if (this.name == null || this.name.equals("")) {
			return jmxUrl;
		} else {
			return new StringBuilder(this.name)
					.append(this.description != null
							&& !this.description.equals("") ? new StringBuilder(
							" (").append(this.description)
							.append(id != null ? " - " + id : "").append(")")
							.toString() : "").toString();
		}
	}

	/**
	 * @return the installed Binding Components (from JMX)
	 */
	public List<BindingComponent> getBindingComponents() {
		// When admin is null, an empty list is cached and kept until invalidateCache clears it.
		if (bindingComponents == null) {
			bindingComponents = new ArrayList<BindingComponent>();
			if (admin != null) {
				try {
					for (ObjectName bcs : admin.getBindingComponents()) {
						System.out.println(bcs + " keys: "
								+ bcs.getKeyPropertyListString());
						// One lifecycle proxy per component object name, shared with the node so
						// it can query and change the component's state.
						ComponentLifeCycleMBean lifecycle = (ComponentLifeCycleMBean) MBeanServerInvocationHandler
								.newProxyInstance(connection, bcs,
										ComponentLifeCycleMBean.class, true);
						BindingComponent bc = new BindingComponent(bcs,
								lifecycle);
						bc.setConnection(connection);
						bc.setInstall(install);
						bc.setDeploy(deploy);
						bc.setServer(this);
						bindingComponents.add(bc);
					}
				} catch (UndeclaredThrowableException e) {
					error("Connexion perdue",
							"La connexion JMX au serveur Petals depuis l'URL "
									+ this.getJmxUrl() + " a été réinitialisée",
							e);
					// disconnect nulls the cache field through invalidateCache, so this local
					// reference is what lets the partly filled list still be returned.
					List<BindingComponent> detached = bindingComponents;
					disconnect();
					PetalsServersView.refresh();
					return detached;
				}
			}
		}
		return bindingComponents;
	}

	/**
	 * @return the installed Service Engines (from JMX)
	 */
	public List<ServiceEngine> getEngineComponents() {
		// Same lazy scheme as getBindingComponents, including the empty list cached while admin is
		// null.
		if (serviceEngines == null) {
			serviceEngines = new ArrayList<ServiceEngine>();
			if (admin != null) {
				try {
					for (ObjectName ses : admin.getEngineComponents()) {
						ComponentLifeCycleMBean lifecycle = (ComponentLifeCycleMBean) MBeanServerInvocationHandler
								.newProxyInstance(connection, ses,
										ComponentLifeCycleMBean.class, true);
						// getCurrentState is a remote call, made once per engine while the list is
						// built.
						System.out.println(ses + "'s state: "
								+ lifecycle.getCurrentState());
						ServiceEngine se = new ServiceEngine(ses, lifecycle);
						se.setConnection(connection);
						se.setInstall(install);
						se.setDeploy(deploy);
						se.setServer(this);
						serviceEngines.add(se);
					}
				} catch (UndeclaredThrowableException e) {
					error("Connexion perdue",
							"La connexion JMX au serveur Petals depuis l'URL "
									+ this.getJmxUrl() + " a été réinitialisée", e);
					// Kept in a local for the same reason as in getBindingComponents: disconnect
					// clears the field.
					List<ServiceEngine> detached = serviceEngines;
					disconnect();
					PetalsServersView.refresh();
					return detached;
				}
			}
		}
		return serviceEngines;
	}

	/**
	 * @return the deployed Service Assemblies (from JMX)
	 */
	public List<ServiceAssembly> getServiceAssemblies() {
		// Any exception ends the loop with a dialog, and the partly filled list stays cached.
		if (serviceAssemblies == null) {
			serviceAssemblies = new ArrayList<ServiceAssembly>();
			if (deploy != null) {
				try {
					for (String sa : deploy.getDeployedServiceAssemblies()) {
						// Assemblies are known by name only and get the deploy proxy, but not the
						// connection or the install proxy.
						ServiceAssembly nouveauSA = new ServiceAssembly(sa);
						nouveauSA.setDeploy(deploy);
						nouveauSA.setServer(this);
						serviceAssemblies.add(nouveauSA);
					}
				} catch (Exception e) {
					MessageDialog
							.openError(
									null,
									"Récupération des SA",
									new StringBuilder(
											"Impossible de récupérer les SA de ce serveir (")
											.append(e.getMessage()).append(")")
											.toString());
				}
			}
		}
		return serviceAssemblies;
	}

	/**
	 * @return the installed Shared Librairies
	 */
	public List<SharedLibrary> getSharedLibrairies() {
		// Nothing is fetched from the server; the list starts empty and only add fills it.
		if (sharedLibraries == null) {
			sharedLibraries = new ArrayList<SharedLibrary>();
			// TODO récupérer les SL
		}
		return sharedLibraries;
	}

	/**
	 * @return the folders to display in tree view
	 */
	@Override
	public TreeObject[] getChildren() {
		// A disconnected server shows no children, and its caches are left untouched.
		if (!isConnected()) {
			return new TreeObject[0];
		}
		if (folders == null) {
			folders = new ArrayList<ComponentParent>();
			// Each folder appears only when its preference is true; because folders are built
			// once, preference changes take effect only after invalidateCache.
			if (prefs.getBoolean("showBC")) {
				folderBC = new FolderComponent(BC_TEXT,
						getBindingComponents(), install, connection, this);
				folders.add(folderBC);
			}
			if (prefs.getBoolean("showSE")) {
				folderSE = new FolderComponent(SE_TEXT, getEngineComponents(),
						install, connection, this);
				folders.add(folderSE);
			}
			if (prefs.getBoolean("showSL")) {
				folderSL = new FolderComponent(SL_TEXT,
						getSharedLibrairies(), install, connection, this);
				folders.add(folderSL);
			}
			if (prefs.getBoolean("showSa")) {
				folderSA = new FolderComponent(SA_TEXT,
						getServiceAssemblies(), install, connection, this);
				folders.add(folderSA);
			}
		}

		return folders.toArray(new TreeObject[folders.size()]);
	}

	/**
	 * Shuts down or stops the Petals server.
	 * 
	 * @param stopTransportLayer
	 *            if true it shutdowns the Petals server, else it only stops it.
	 */
	public void shutdown(boolean stopTransportLayer) {
		// stopTransportLayer picks the operation: shutdownContainer when true, stopContainer when
		// false.
		if (petalsAdmin != null) {
			try {
				if (stopTransportLayer) {
					// shutdown JMX service
					connection.invoke(petalsAdmin, "shutdownContainer", null,
							null);
				} else {
					// stop JMX service
					connection.invoke(petalsAdmin, "stopContainer", null, null);
				}
			} catch (SocketException e) {
				// exception on shutdown but it's ok: the JMX stops before
				// response has been transmitted
				info("Arrêt serveur", new StringBuilder("Serveur '")
						.append(this.getName()).append(" correctement arrêté")
						.toString());
			} catch (Exception e) {
				// Any other failure is reported with its message and logged with its stack trace.
				error("Arrêt serveur",
						new StringBuilder("Impossible d'arrêter le serveur '")
								.append(getName())
								.append("' correctement (").append(
										e.getMessage()).append(")").toString(),
						e);
			}
		}
	}

	/**
	 * Shows a parentless dialog, then writes to standard error and prints the stack trace.
	 */
	private void error(String title, String message, Exception e) {
		MessageDialog.openError(null, title, message);
		System.err.println(title + ": " + message);
		e.printStackTrace();
	}

	private void info(String title, String message) {
		MessageDialog.openInformation(null, title, message);
		System.out.println(title + ": " + message);
	}

	public boolean isStarted() {
		return started;
	}

	public String getHttpUrl() {
		if (httpUrl == null) {
			if (host == null || httpPort == null) {
				return null;
			}
			httpUrl = new StringBuilder("http://").append(host).append(":")
					.append(httpPort).toString();
		}
		return httpUrl;
	}

	public String getJmxLogin() {
		return jmxLogin;
	}

	public String getJmxPassword() {
		return jmxPassword;
	}

	public String getJmxPort() {
		return jmxPort;
	}

	public String getHost() {
		return host;
	}

	public String getJmxProtocol() {
		if (jmxProtocol == null) {
			return JMX_DEFAULT_PROTOCOL;
		}
		return jmxProtocol;
	}

	/**
	 * The discoverOnlyStartedServers preference picks which PetalsAdmin attribute is read; an
	 * empty list is returned when not connected or when any listed JMX error occurs.
	 */
	public Collection<Map<String, String>> getDiscoveredRemoteServers() {
		Collection<Map<String, String>> returnedCollectionMap = new ArrayList<Map<String, String>>();
		if (petalsAdmin != null) {
			try {
				if (prefs
						.getBoolean("discoverOnlyStartedServers")) {
					returnedCollectionMap = (Collection<Map<String, String>>) connection
							.getAttribute(petalsAdmin,
									"AllStartedServersConfiguration");
				} else {
					returnedCollectionMap = (Collection<Map<String, String>>) connection
							.getAttribute(petalsAdmin,
									"AllServersConfiguration");
				}
			} catch (AttributeNotFoundException e) {
				e.printStackTrace();
			} catch (InstanceNotFoundException e) {
				e.printStackTrace();
			} catch (MBeanException e) {
				e.printStackTrace();
			} catch (ReflectionException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return returnedCollectionMap;
	}

	@Override
	public Object getAdapter(Class key) {
		// Only the property-source adapter is handled here; every other key goes to the
		// superclass.
		if (key == IPropertySource.class) {
			if (properties == null) {
				properties = new PetalsServerPropertySource(this);
			}
			return properties;
		}
		return super.getAdapter(key);
	}

	public boolean isMonitored() {
		return monitored;
	}

	/**
	 * Changes only the local flag; setMonitoring is what actually switches monitoring on the
	 * server.
	 */
	public void setMonitored(boolean monitored) {
		this.monitored = monitored;
	}

	
	/**
	 * Does nothing while there is no connection; otherwise it switches monitoring remotely, then
	 * registers or removes the notification listener.
	 */
	public void setMonitoring(boolean monitored){
		
		if(connection!=null){
			try {
				monitoring = new ObjectName (MONITORING_MBEAN_NAME);
				// The operation signature names the primitive boolean, matching the autoboxed
				// argument.
				connection.invoke(monitoring,"activateMonitoring", new Object[]{monitored}, new String[]{"boolean"});
				// The flag is updated only after the remote call succeeds, so a failing invoke
				// leaves it unchanged.
				this.setMonitored(monitored);
				if (monitored){
					// A new listener is built on every activation and registered on the monitoring
					// MBean without a filter.
					this.NMRMessagesListener = new MessagesListener(this);
					connection.addNotificationListener (
							monitoring, NMRMessagesListener, null, null);
					if (messagesCollector == null){
						messagesCollector = new MessagesCollector();
					}
				}else{
					// Removes exactly the instance registered at activation, which is why it is
					// stored in a field.
					connection.removeNotificationListener(monitoring, NMRMessagesListener);
					this.NMRMessagesListener = null;
				}
				
			} catch (InstanceNotFoundException e) {
				// Every failure path clears both monitoring and the listener, so later attribute
				// calls are skipped and return their defaults.
				monitoring=null;
				NMRMessagesListener = null;
			} catch (NullPointerException e) {
				monitoring=null;
				NMRMessagesListener = null;
			} catch (IOException e) {
				monitoring=null;
				NMRMessagesListener = null;
			} catch (ListenerNotFoundException e) {
				monitoring=null;
				NMRMessagesListener = null;
			} catch (MBeanException e) {
				monitoring=null;
				NMRMessagesListener = null;
			} catch (ReflectionException e) {
				monitoring=null;
				NMRMessagesListener = null;
			} catch (MalformedObjectNameException e) {
				monitoring=null;
				NMRMessagesListener = null;
			} 
		}
	}
	
	/**
	 * Only writes when connected, monitored and the monitoring name is known; errors are only
	 * printed.
	 */
	public void setMonitoringTimeSendLimit(int time) {
		if (connection!=null && isMonitored() && monitoring != null){
			try {
				connection.setAttribute (monitoring,
									new Attribute ("TimeSendLimit", time));
			} catch (InstanceNotFoundException e) {
				e.printStackTrace();
			} catch (AttributeNotFoundException e) {
				e.printStackTrace();
			} catch (InvalidAttributeValueException e) {
				e.printStackTrace();
			} catch (MBeanException e) {				
				e.printStackTrace();
			} catch (ReflectionException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public int getMonitoringTimeSendLimit(){
		// The default of 10000 is returned when the checks fail, the attribute is not an Integer,
		// or the read throws.
		int result = 1000 * 10;
		if (connection!=null && isMonitored() && monitoring != null){
			try {
				Object timeAttr = (Object) connection.getAttribute (monitoring, "TimeSendLimit");
				if (timeAttr instanceof Integer){
					result = (Integer) timeAttr;
				}
			} catch (AttributeNotFoundException e) {
				e.printStackTrace();
			} catch (InstanceNotFoundException e) {
				e.printStackTrace();
			} catch (MBeanException e) {				
				e.printStackTrace();
			} catch (ReflectionException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public void setMonitoringMessagesThreshold(int threshold) {
		if (connection!=null && isMonitored() && monitoring != null){
			try {
				connection.setAttribute (monitoring,
									new Attribute ("MessagesThreshold", threshold));
			} catch (InstanceNotFoundException e) {
				e.printStackTrace();
			} catch (AttributeNotFoundException e) {
				e.printStackTrace();
			} catch (InvalidAttributeValueException e) {
				e.printStackTrace();
			} catch (MBeanException e) {				
				e.printStackTrace();
			} catch (ReflectionException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public int getMonitoringMessagesThreshold(){
		// The default of 50 is returned under the same conditions as in
		// getMonitoringTimeSendLimit.
		int result = 50;
		if (connection!=null && isMonitored() && monitoring != null){
			try {
				Object messagesThreshold = (Object) connection.getAttribute (monitoring, "MessagesThreshold");
				if (messagesThreshold instanceof Integer){
					result = (Integer) messagesThreshold;
				}
			} catch (AttributeNotFoundException e) {
				e.printStackTrace();
			} catch (InstanceNotFoundException e) {
				e.printStackTrace();
			} catch (MBeanException e) {				
				e.printStackTrace();
			} catch (ReflectionException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public void setJmxLogin(String jmxLogin) {
		this.jmxLogin = jmxLogin;
	}

	public void setJmxPassword(String jmxPassword) {
		this.jmxPassword = jmxPassword;
	}

	@Override
	public String getType() {
		return "Serveur Petals";
	}

	/**
	 * May load the assemblies from the server if they are not cached yet; the loop keeps scanning
	 * after a match.
	 */
	public boolean containsServiceUnit(ServiceUnit su) {
		boolean result = false;

		// Compares by identity, so only the same object counts.
		for (ServiceAssembly saCourant : getServiceAssemblies()) {
			for (ServiceUnit suCourant : saCourant.getSuList()) {
				if (suCourant == su) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * ComponentAnalyzer picks the branch from the archive at the URL; the returned node is not put
	 * into folders or caches here, which is what add does.
	 */
	public ComponentParent install(URL url) {
		try {
			ComponentAnalyzer analyzer = new ComponentAnalyzer(url.toString());
			ComponentType type = analyzer.getType();
			switch (type) {
			case serviceEngine:
			case bindingComponent:
				ObjectName newInstallerON = null;
				try {
					// Any failure to load an installer is swallowed and leads to the null return
					// just below.
					newInstallerON = install.loadNewInstaller(url.toString());
				} catch (Exception e) {
				}

				if (newInstallerON == null) {
					return null;
				}
				InstallerMBean installer = (InstallerMBean) MBeanServerInvocationHandler
						.newProxyInstance(connection, newInstallerON,
								InstallerMBean.class, true);
				// An already installed component yields null; the URL is recorded before install()
				// is called, so it stays recorded even if install throws.
				if (!installer.isInstalled()) {
					this.installedUrls.add(url);
					ObjectName lifecycleON = installer.install();
					ComponentLifeCycleMBean lifecycle = (ComponentLifeCycleMBean) MBeanServerInvocationHandler
							.newProxyInstance(connection, lifecycleON,
									ComponentLifeCycleMBean.class, true);

					if (type == ComponentType.bindingComponent) {
						BindingComponent bc = new BindingComponent(
								lifecycleON, lifecycle);
						bc.setInstaller(installer);
						bc.setInstall(install);
						bc.setServer(this);
						bc.setConnection(connection);
						bc.setUrl(url.toString());
						// With startInstalledComponents set, a freshly installed component that is
						// not running is started at once.
						if (prefs
								.getBoolean("startInstalledComponents")
								&& !bc.isStarted()) {
							bc.start();
						}
						return bc;
					} else if (type == ComponentType.serviceEngine) {
						ServiceEngine se = new ServiceEngine(lifecycleON,
								lifecycle);
						se.setInstaller(installer);
						se.setInstall(install);
						se.setServer(this);
						se.setConnection(connection);
						se.setUrl(url.toString());
						if (prefs
								.getBoolean("startInstalledComponents")
								&& !se.isStarted()) {
							se.start();
						}
						return se;
					}
				}
				return null;
			case sharedLibrary:
				// The URL is recorded before the server call, even though a null name below
				// reports failure.
				this.installedUrls.add(url);
				String slName = install.installSharedLibrary(url.toString());
				if (slName == null) {
					MessageDialog
							.openError(
									null,
									"Installation d'une bibliothèque partagée",
									new StringBuilder(
											"Impossible de charger la librairie partagée depuis l'URL '")
											.append(url)
											.append("' (elle est peut être déjà installée)")
											.toString());
					return null;
				} else {
					SharedLibrary sl = new SharedLibrary(slName);
					sl.setInstall(install);
					sl.setServer(this);
					sl.setUrl(url.toString());
					return sl;
				}
			case serviceAssembly:
				String saReturnXmlValue;
				try {
					// Unlike the other branches, the URL is recorded only after deploy succeeds;
					// the assembly's name comes from the archive analysis, not from the server
					// reply.
					saReturnXmlValue = deploy.deploy(url.toString());
					this.installedUrls.add(url);

					ServiceAssembly sa = new ServiceAssembly(analyzer.getName());

					sa.setReturnValue(saReturnXmlValue);
					sa.setUrl(url.toString());
					sa.setDeploy(deploy);
					sa.setServer(this);
					return sa;
				} catch (Exception e) {
					MessageDialog
							.openError(
									null,
									"Déploiement d'un service assembly",
									new StringBuilder(
											"Impossible de déployer le service assembly pointé par l'URL '")
											.append(url).append("' (")
											.append(e.getMessage())
											.append(")").toString());
					return null;
				}
			default:
				MessageDialog
						.openError(
								null,
								"Installation d'un composant",
								new StringBuilder(
										"Impossible de déterminer le composant pointé par l'URL '")
										.append(url).append("'").toString());
				return null;
			}
		} catch (RuntimeException re) {
			MessageDialog
					.openError(
							null,
							"Installation d'un BC ou SE",
							new StringBuilder(
									"Le Zip accessible depuis l'URL '")
									.append(url)
									.append("' n'a pas pu être validé (Le composant n'est pas reconnu ou est déjà installé)")
									.toString());
			re.printStackTrace();
			return null;
		} catch (JBIException e) {
			MessageDialog.openError(null, "Installation d'un BC ou SE",
					new StringBuilder(
							"Impossible d'installer le composant depuis l'URL '")
							.append(url).append("' (").append(e.getMessage())
							.append(")").toString());
			e.printStackTrace();
			return null;

		}
	}

	/**
	 * Both the folder and the cached list are updated when getChildren and the getters have
	 * built them; a folder or list not built yet is skipped.
	 */
	void addComponent(PetalsComponent component) {
		if (component instanceof BindingComponent) {
			if (folderBC != null) {
				folderBC.addChild(component);
			}
			if (bindingComponents != null) {
				bindingComponents.add((BindingComponent) component);
			}
		} else if (component instanceof ServiceEngine) {
			if (folderSE != null) {
				folderSE.addChild(component);
			}
			if (serviceEngines != null) {
				serviceEngines.add((ServiceEngine) component);
			}
		}
	}

	/**
	 * Needs folderSL, which exists only after getChildren ran with showSL enabled.
	 */
	void addLibrary(SharedLibrary library) {
		folderSL.addChild(library);
	}

	void removeLibrary(SharedLibrary library) {
		folderSL.removeChild(library);
	}

	/**
	 * Needs folderSA from getChildren with showSa enabled.
	 */
	void removeAssembly(ServiceAssembly assembly) {
		folderSA.removeChild(assembly);
	}

	/**
	 * Needs folderBC or folderSE from getChildren, depending on the component type.
	 */
	void removeComponent(PetalsComponent component) {
		if (component instanceof BindingComponent) {
			folderBC.removeChild(component);
		} else if (component instanceof ServiceEngine) {
			folderSE.removeChild(component);
		}
	}

	void addAssembly(ServiceAssembly assembly) {
		folderSA.addChild(assembly);
	}

	/**
	 * Libraries and assemblies are added to both folder and cache directly, so both must already
	 * be built; components go through addComponent, which checks for nulls.
	 */
	public void add(ComponentParent componentParent) {
		if (componentParent instanceof SharedLibrary) {
			SharedLibrary sl = (SharedLibrary) componentParent;
			this.addLibrary(sl);
			sharedLibraries.add(sl);
		} else if (componentParent instanceof ServiceAssembly) {
			ServiceAssembly sa = (ServiceAssembly) componentParent;
			this.addAssembly(sa);
			serviceAssemblies.add(sa);
		} else if (componentParent instanceof PetalsComponent) {
			this.addComponent((PetalsComponent) componentParent);
		}
	}

	/**
	 * Drops the component's URL from installedUrls, then takes the node out of its folder; the
	 * cached lists are left unchanged here.
	 */
	public void remove(ComponentParent componentParent) {
		String url = componentParent.getUrl();
		if (url != null) {
			try {
				this.installedUrls.remove(new URL(url));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		if (componentParent instanceof SharedLibrary) {
			this.removeLibrary((SharedLibrary) componentParent);
		} else if (componentParent instanceof ServiceAssembly) {
			this.removeAssembly((ServiceAssembly) componentParent);
		} else if (componentParent instanceof PetalsComponent) {
			this.removeComponent((PetalsComponent) componentParent);
		}
	}

	/**
	 * Uses URL.equals, so the URL must match one that install recorded.
	 */
	public boolean isComponentUrlAlreadyInstalled(URL url) {
		return this.installedUrls.contains(url);
	}

	/**
	 * A remote lookup by name through the admin proxy; without a connection it answers false.
	 */
	public boolean isComponentAlreadyInstalled(String componentName) {
		if (admin == null || componentName == null) {
			return false;
		} else {
			if (this.admin.getComponentByName(componentName) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each kind is uninstalled, undeployed or unloaded on the server and then removed from the
	 * tree; only assembly failures are caught per item, and the closing invalidateCache makes the
	 * next getters reload.
	 */
	public void clearAllComponents() {
		List<BindingComponent> bcs = this.getBindingComponents();
		for (BindingComponent bc : bcs) {
			bc.uninstall();
			this.remove(bc);
		}
		List<ServiceEngine> ses = this.getEngineComponents();
		for (ServiceEngine se : ses) {
			se.uninstall();
			this.remove(se);
		}
		List<ServiceAssembly> sas = this.getServiceAssemblies();
		for (ServiceAssembly sa : sas) {
			try {
				sa.undeploy();
				this.remove(sa);
			} catch (Exception e) {
				MessageDialog.openError(null, "Nettoyage",
						"Impossible de nettoyer le SA " + sa);
			}
		}
		List<SharedLibrary> sls = this.getSharedLibrairies();
		for (SharedLibrary sl : sls) {
			sl.unload();
			this.remove(sl);
		}
		this.invalidateCache();
	}

	/**
	 * Updates components in place and redeploys each assembly; a failing assembly is reported and
	 * the loop continues.
	 */
	public void updateAllComponents() {
		List<BindingComponent> bcs = this.getBindingComponents();
		for (BindingComponent bc : bcs) {
			bc.update();
		}
		List<ServiceEngine> ses = this.getEngineComponents();
		for (ServiceEngine se : ses) {
			se.update();
		}
		List<ServiceAssembly> sas = this.getServiceAssemblies();
		for (ServiceAssembly sa : sas) {
			try {
				sa.redeploy();
			} catch (Exception e) {
				MessageDialog.openError(null, "Nettoyage",
						"Impossible de nettoyer le SA " + sa);
			}
		}
	}

	/**
	 * Short-circuits on the first non-empty list, though each getter it calls may load its list
	 * from the server.
	 */
	public boolean hasComponents() {
		if (this.getBindingComponents().size() > 0
				|| this.getEngineComponents().size() > 0
				|| this.getSharedLibrairies().size() > 0
				|| this.getServiceAssemblies().size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * history is an earlier instance for the same server; each pair of lists is compared kind by
	 * kind.
	 */
	void tagTree(PetalsServer history) {
		tagComponent(history.getBindingComponents(), getBindingComponents());
		tagComponent(history.getEngineComponents(), getEngineComponents());
		tagComponent(history.getServiceAssemblies(), getServiceAssemblies());
		tagComponent(history.getSharedLibrairies(), getSharedLibrairies());
	}

	/**
	 * Example: old {A,B}, current {B,C}: A gets removedTag and is added back so it stays visible,
	 * and C gets addedTag; since add puts A into this server's list, the second loop finds A in
	 * the old list and leaves its removed tag.
	 */
	void tagComponent(List<? extends ComponentParent> oldComponents,
			List<? extends ComponentParent> currentComponents) {
		for (ComponentParent cp : oldComponents) {
			if (!containsComponent(currentComponents, cp)) {
				cp.setTag("removedTag");
				add(cp);
			}
		}
		for (ComponentParent cp : currentComponents) {
			if (!containsComponent(oldComponents, cp)) {
				cp.setTag("addedTag");
			}
		}

	}

	/**
	 * Matches by name only; a node with a null name never matches.
	 */
	boolean containsComponent(
			List<? extends ComponentParent> componentsList,
			ComponentParent component) {
		for (ComponentParent cp : componentsList) {
			if (cp.getName() != null && cp.getName().equals(component.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears every tag; nodes tagged as removed are taken out of the tree and their cached list.
	 */
	public void refreshTags() {
		clearTag(getBindingComponents());
		clearTag(getEngineComponents());
		clearTag(getServiceAssemblies());
		clearTag(getSharedLibrairies());
	}

	/**
	 * Nodes to drop are collected first and removed after the loop, so the list is not changed
	 * while it is being iterated.
	 */
	void clearTag(List<? extends ComponentParent> components) {
		List<ComponentParent> componentsToDelete = new ArrayList<ComponentParent>();
		for (ComponentParent cp : components) {
			if (!cp.isNotTagged()) {
				if (cp.isRemovedTagged()) {
					this.remove(cp);
					componentsToDelete.add(cp);
				}
				cp.setTag(null);
			}
		}
		components.removeAll(componentsToDelete);
	}
	

	/**
	 * Looks up the snapshot by the jmxUrl field, which stays null for a map-built server until
	 * getJmxUrl has run.
	 */
	public void synchronize() {
		PetalsServer history = PetalsServersView.getInstance().getHistory(this.jmxUrl);
		if (history != null) {
			tagTree(history);
		}
	}

	public ServicesExplorerMBean getNMRBean() {
		return this.nmr;
	}
	
	public MBeanServerConnection getConnection(){
		return this.connection;
	}
	
	
	/**
	 * Needs messagesCollector, which setMonitoring(true) creates; if the monitoring view shows
	 * this server, it is set again so the view picks up the new messages.
	 */
	public void collectMessages(List<Message> messages){
			for (Message current : messages){
				messagesCollector.addMessage(current);
			}
			if (MonitoringView.getInstance()!=null && MonitoringView.getInstance().getPetalsServer().equals(this)){
				MonitoringView.getInstance().setPetalsServer(this);
			}
	}

	public MessagesCollector getMessagesCollector() {
		return messagesCollector;
	}

	public void setMessagesCollector(MessagesCollector messagesCollector) {
		this.messagesCollector = messagesCollector;
	}
	
}
