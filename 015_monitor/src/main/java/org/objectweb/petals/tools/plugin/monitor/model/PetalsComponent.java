/*
 * Models one JBI component on a remote server and drives its install, start, stop, shutdown and
 * uninstall through JMX proxies for the lifecycle, installer and installation service, reporting
 * most failures in dialogs. Received JMX notifications are kept in a list, and registered view
 * callbacks are told of changes through processListeners. Handlers that arrive on JMX threads hand
 * that work to the SWT display thread. The connection must be set before setInstall for an
 * installer proxy to be built, and setConnection may subscribe at once, depending on a preference.
 * State changes first close a visible configuration editor, but only after the user agrees.
 */
package org.objectweb.petals.tools.plugin.monitor.model;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.jbi.management.ComponentLifeCycleMBean;
import javax.jbi.management.DeploymentServiceMBean;
import javax.jbi.management.InstallationServiceMBean;
import javax.jbi.management.InstallerMBean;
import javax.management.Attribute;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.views.properties.IPropertySource;
import org.objectweb.petals.tools.plugin.monitor.Activator;
import org.objectweb.petals.tools.plugin.monitor.properties.PetalsComponentPropertySource;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeParent;
import org.objectweb.petals.tools.plugin.monitor.views.NotificationChangedInterface;
import org.objectweb.petals.tools.plugin.monitor.views.NotificationsView;
import org.objectweb.petals.tools.plugin.monitor.views.PerformanceNotifierView;

abstract public class PetalsComponent extends ComponentParent {
	/**
	 * Proxy to the component lifecycle MBean; while it is null, every action method does nothing
	 * and every state query returns false.
	 */
	protected transient ComponentLifeCycleMBean lifecycle;
	
	private transient DeploymentServiceMBean deploy;

	private transient InstallationServiceMBean install;

	/**
	 * Installer proxy; isInstalled, isUpdate and getConfigurationMBean all depend on it being
	 * non-null.
	 */
	private transient InstallerMBean installer;
	
	private transient MBeanServerConnection connection;
	
	/**
	 * Set by subscribe and cleared by unsubscribe or uninstall; isSubscribed reports exactly
	 * whether it is non-null.
	 */
	private transient NotificationListener notificationListener;
	
	private transient NotificationListener perfNotifsListener;
	
	/**
	 * Notifications appended in arrival order by the listener built in subscribe; getNotification
	 * hands out this same list, not a copy.
	 */
	private transient List<Notification> notifications;
	
	/**
	 * Callbacks run by processListeners whenever the notification list or the subscription
	 * changes.
	 */
	private transient List<NotificationChangedInterface> listeners;
	
	private transient PetalsComponentPropertySource properties;
	
	private transient IEditorPart editor;
	
	private transient Preferences prefs;
	
	/**
	 * Performance MBean found by subscribePerfNotifs, kept so that unsubscribePerfNotifs can
	 * remove the listener from it.
	 */
	private transient ObjectName perfMBeanObjectName;
	
	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
		if (adapter == IPropertySource.class) {
			if (properties == null) {
				properties = new PetalsComponentPropertySource(this);
			}
			return properties;
		}
		return super.getAdapter(adapter);
	}
	
	/**
	 * With no installer proxy the component counts as not installed, whatever the server holds.
	 */
	public boolean isInstalled() {
		if (installer != null) {
			return installer.isInstalled();
		}
		return false;
	}
	
	public PetalsComponent(ObjectName objectName, ComponentLifeCycleMBean lifecycle) {
		super(objectName);
		setLifecycle(lifecycle);
		// Read once here; setConnection later checks the autoSubscribeComponents flag in it.
		prefs = Activator.getDefault().getPluginPreferences();
		this.notifications = new ArrayList<Notification>();
		this.listeners = new ArrayList<NotificationChangedInterface>();
	}
	
	public void setLifecycle(ComponentLifeCycleMBean lifecycle) {
		this.lifecycle = lifecycle;
	}
	
	/**
	 * Reuses the installer proxy or loads a new installer from getUrl(); installer.install()
	 * returns the lifecycle MBean name, which replaces the lifecycle proxy. Nothing happens unless
	 * a lifecycle proxy already exists, and failures go to stderr instead of a dialog.
	 */
	public void install() {
		try {
			if (lifecycle != null) {
				if (!isInstalled()) {
					if (installer == null && getUrl() != null) {
		    			// The final true asks for a proxy that also implements
		    			// NotificationEmitter; the same flag is used for every proxy in this
		    			// class.
		    			this.installer = 
		    				(InstallerMBean) javax.management.MBeanServerInvocationHandler.newProxyInstance(
									connection, install.loadNewInstaller(getUrl()
											.toString()), InstallerMBean.class,
									true);
		    		}

		    		ObjectName lifecycleObjectName = installer.install();

		    		lifecycle = (ComponentLifeCycleMBean) javax.management.MBeanServerInvocationHandler
		    				.newProxyInstance(connection, lifecycleObjectName,
									ComponentLifeCycleMBean.class, true);
				} else {
					MessageDialog.openInformation(null,
							"Installation composant", "Le " + getType() + " '" + getName() + 
							"' est" + " déjà" + " installé");
				}
			}
		} catch (Exception ex) {
			System.err.println("Unable to install BC '" + this.name + "' ("
					+ ex.getMessage() + ")");
			ex.printStackTrace();
		}
	}

    /**
     * Order matters: a running component is stopped and shut down, the subscription is removed,
     * then the installer uninstalls and the installation service unloads it by name; clearing
     * installer makes isInstalled false.
     */
    public void uninstall() {
    	try {	
    		if (lifecycle != null) {
    			if (isInstalled()) {	    					    			
					if (isStarted()) {
	    				// stop() may ask about an open editor; if the user declines, the component
	    				// stays started and shutdown() then does nothing, because it acts only
	    				// when the component is not started.
	    				stop();
	    				shutdown();
	    			}
					if (isSubscribed()) {
						unsubscribe();
					}
	    			installer.uninstall();
	    			install.unloadInstaller(name, true);
	    			installer = null;
				} else {
					MessageDialog.openInformation(null,
							"Désinstallation composant", "Le " + getType() 
							+ " '" + getName() + "' n'est pas installé ou a déjà été installé");
				}
    		}
    	} catch (Exception ex) {
    		System.err.println("Unable to uninstall BC '" + this.name + "' ("
    				+ ex.getMessage() + ")");
    		ex.printStackTrace();
    	} finally {
    		// Runs even when uninstalling fails, so isSubscribed returns false after any call.
    		notificationListener = null;
    	}
    }
    
    /**
     * shutDown is sent only to a component that is not started, so a running component must be
     * stopped first.
     */
    public void shutdown() {
		try {
			if (lifecycle != null) {
				if (!isStarted()) {
					lifecycle.shutDown();
				}
			}
		} catch (Exception e) {
			MessageDialog.openError(null, "Arrêt composant",
					"Impossible d'arrêter le " + getType() + " '" + name + "'" + " ("
							+ e.getMessage() + ")");
			e.printStackTrace();
		}
	}
    
	public void start() {
		
		// Returns true when the user refuses to close the visible configuration editor; otherwise
		// the editor has already been closed.
		if (exitOnEditingConfiguration()) {
			return;
		}
		
		try {
			if (lifecycle != null) {
				if (!isStarted()) {
					lifecycle.start();	
				} else {
					MessageDialog.openInformation(null,
							"Démarrage composant", "Le " + getType() + " '" + getName() + "' est déjà démarré");	
				}
			}
		} catch (Exception e) {
			MessageDialog.openError(null, "Démarrage composant",
					"Impossible de démarrer le " + getType() + " '" + name + "' (" + e.getMessage()
							+ ")");
			e.printStackTrace();
		}
	}
	
	/**
	 * Reinstalls only when an installer and a URL are both present, by uninstalling and then
	 * installing from that URL.
	 */
	public void update() {
        if (isUpdate()) {
            uninstall();
            install();
        }
	}
	
	/**
	 * Package-private helper that returns true to cancel the state change; when no editor is
	 * visible, closeEditor still runs, so a hidden editor is closed without asking.
	 */
	boolean exitOnEditingConfiguration() {
		if (isEdited()) {
			if (!MessageDialog.openQuestion(null,
					"Changement d'état du composant",
					"La configuration de ce composant est en cours d'édition, " +
					"le changement d'état, fermera la page de configuration." +
					" \ufffdtes-vous d'accord pour continuer ?")) {
				return true;
			}
		}
		closeEditor();
		return false;
	}
	
    /**
     * Unlike start, a failure here is shown only in the dialog, with no stack trace printed.
     */
    public void stop() {
    	
		if (exitOnEditingConfiguration()) {
			return;
		}
		
    	try {
    		if (lifecycle != null) {
    			if (isStarted()) {
    				lifecycle.stop();
    			} else {
    				MessageDialog.openInformation(null,
							"Arrêt composant", "Le " + getType() + " '" + getName() + "' est déjà stoppé");
    			}
    		}
    	} catch (Exception e) {
    		MessageDialog.openError(null, "Arrêt composant",
					"Impossible d'arrêter le " + getType() + " '" + name + "'" + " ("
							+ e.getMessage() + ")");
    	}
    }
	
	/**
	 * JMX proxies wrap checked errors such as a lost connection in UndeclaredThrowableException;
	 * that case counts as not started. The state name is compared without regard to case.
	 */
	public boolean isStarted() {
		if (this.lifecycle == null) {
			return false;
		}
		try {
			String currentState = this.lifecycle.getCurrentState();
			return (currentState.equalsIgnoreCase("Started"));
		} catch (UndeclaredThrowableException e) {
			return false;
		}
	}
	
	public abstract boolean isEngine();
	
	public abstract boolean isBinding();
	
	public abstract String getType();

	/**
	 * These three queries do not catch proxy exceptions, so a broken connection reaches the
	 * caller.
	 */
	public boolean isShutdown() {
		if (lifecycle != null
				&& lifecycle.getCurrentState().equalsIgnoreCase("Shutdown")) {
			return true;
		}
		return false;
	}
	
	public boolean isStopped() {
		if (lifecycle != null
				&& lifecycle.getCurrentState().equalsIgnoreCase("Stopped")) {
			return true;
		}
		return false;
	}
	
	public boolean isUnknown() {
		if (lifecycle != null
				&& lifecycle.getCurrentState().equalsIgnoreCase("Unknown")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Loads the installer by component name; the proxy is made only if a connection is already
	 * set.
	 */
	public void setInstall(InstallationServiceMBean install) {
		this.install = install;
		if (null != this.install ) {
			ObjectName installerObjectName = this.install.loadInstaller(this.name);
			if (null != connection) {
				this.installer = (InstallerMBean) javax.management.MBeanServerInvocationHandler
					.newProxyInstance(this.connection, installerObjectName, InstallerMBean.class, true);
			}
		}
	}
	
	public MBeanServerConnection getConnection() {
		return connection;
	}
	
	/**
	 * Auto-subscription needs the connection, which is why it is stored before subscribe runs.
	 */
	public void setConnection(MBeanServerConnection connection) {
		this.connection = connection;
		if (prefs.getBoolean("autoSubscribeComponents")) {
			subscribe();
		}
	}
	
	/**
	 * Lists the children of each service assembly deployed to this component, added flat because
	 * showAssemblies is fixed at false. The server is queried only when the component accepts
	 * deployments and is started, or is stopped and installed; otherwise the result is empty.
	 */
	public TreeObject[] getChildren() {
		boolean showAssemblies = false;
        List<TreeObject> cs = new ArrayList<TreeObject>();
        String[] deployedServiceAssemblies;
        if (deploy != null) {
            if (deploy.canDeployToComponent(name) && isStarted()) {
                try {
                    deployedServiceAssemblies = deploy
                            .getDeployedServiceAssembliesForComponent(name);
                    for (String sa : deployedServiceAssemblies) {
                        ServiceAssembly nsa = new ServiceAssembly(sa);
                        nsa.setComponentName(name);
                        nsa.setDeploy(deploy);
						if (showAssemblies) {
							cs.add(nsa);
						} else {
							cs.addAll((Collection<? extends TreeObject>) Arrays.asList(nsa.getChildren()));
						}
                    }
                }
                catch (Exception e) {
                	MessageDialog.openError(null, "Service Assemblies",
							"Impossible d'extraire les services assemblies du " + getType() + " '" + getName() 
							+ "' ("+ e.getMessage() + ")");
                	e.printStackTrace();
                }
            } else if (isStopped() && isInstalled()) {
                try {
                    deployedServiceAssemblies = deploy
                            .getDeployedServiceAssembliesForComponent(name);
                    for (String sa : deployedServiceAssemblies) {
                        ServiceAssembly nsa = new ServiceAssembly(sa);
                        nsa.setComponentName(name);
                        nsa.setDeploy(deploy);
						if (showAssemblies) {
							cs.add(nsa);
						} else {
							cs.addAll((Collection<? extends TreeObject>) Arrays.asList(nsa.getChildren()));
						}
                    }
                } catch (Exception e) {
					MessageDialog.openError(null, "Service Assemblies",
							"Impossible d'extraire les services assemblies du " + getType() + " '" + getName() 
							+ "' ("+ e.getMessage() + ")");
					e.printStackTrace();
                }
            }
        }

        // The array type is TreeParent, so every flattened child must be a TreeParent.
        return (TreeParent[]) cs.toArray(new TreeParent[cs.size()]);
	}
	
	/**
	 * Ignores the component state, so it can return true while getChildren returns nothing; for
	 * example, a shut-down component with one deployed assembly.
	 */
	public boolean hasChildren() {
        try {
            boolean dsa = deploy != null && deploy
                    .getDeployedServiceAssembliesForComponent(name).length > 0;

            return dsa;
        } catch (Exception e) {
        	return false;
        }
	}
	
	public void setDeploy(DeploymentServiceMBean deploy) {
		this.deploy= deploy;
	}

	public boolean isUpdate() {
        return installer != null && url != null;
	}
	
	/**
	 * Each call builds a new listener and replaces the field. Notifications are stored at once,
	 * and processListeners is queued with asyncExec so that callbacks run on the UI thread. With
	 * no connection the listener is still stored, so isSubscribed reports true.
	 */
	public void subscribe() {
		notificationListener = new NotificationListener(){
			public void handleNotification(Notification notification,
                    Object handback) {
                System.out.println("Notification: " + notification);
                notifications.add(notification);
                Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						processListeners();
					}
				});
            }
		};
		try {
			if (connection != null) {
				connection.addNotificationListener(objectName, notificationListener, null, null);
				System.out.println("Abonnement du " + getType() + " " + getName());
				processListeners();
			}
		} catch (Exception e) {
			MessageDialog.openError(null, "Abonnement",
					"Impossible d'abonner le " + getType() + " " + getName() 
					+ " aux notifications (" + e.getMessage() + ")");
		}
	}
	
	/**
	 * Finds the performance MBean by comparing each lowercased server name to
	 * "org.objectweb.petals:type=custom,name=performance_notifier_" plus getName(). It turns on
	 * its notificationsEnabled attribute if needed, then registers a listener that feeds rows to
	 * the performance view.
	 */
	public void subscribePerfNotifs() {
		try {
			this.perfNotifsListener = new NotificationListener() {
				public void handleNotification(Notification notification,
						Object handback) {
					Timestamp tsTime;
					// Only this type is handled; the user data must be a String[] of at least six
					// entries, and entry 1 holds epoch milliseconds.
					if (notification.getType().equals(
							"performanceNotificationData")) {
						// Notifications that arrive while the performance view is not open are
						// dropped.
						if (PerformanceNotifierView.getInstance() == null) {
							return;
						}
						try {
							tsTime =
									new Timestamp(Long
											.parseLong(((String[]) notification
													.getUserData())[1]));
							// Same six columns as received, except that entry 1 becomes Timestamp
							// text; for example, "0" becomes the epoch shown in the JVM default
							// time zone.
							String[] userDatasWithSeq = {
									((String[]) notification.getUserData())[0],
									tsTime.toString(),
									((String[]) notification.getUserData())[2],
									((String[]) notification.getUserData())[3],
									((String[]) notification.getUserData())[4],
									((String[]) notification.getUserData())[5] };
							PerformanceNotifierView.getInstance()
									.getUserData().add(userDatasWithSeq);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			// Scans every MBean name on the server; if several match, the last one seen is kept.
			Set names = connection.queryNames(null, null);
			Iterator i = names.iterator();
			ObjectName onName;
			while (i.hasNext()) {
				onName = (ObjectName) i.next();
				if ((onName.toString().toLowerCase()).equals
						("org.objectweb.petals:type=custom,name=performance_notifier_" 
								+ this.getName())) {
					this.perfMBeanObjectName = onName;
				}
			}
			if (perfMBeanObjectName != null) {
				Object isMBeanActivatedO = connection.getAttribute(
						perfMBeanObjectName, "notificationsEnabled");
				// Reading the value through toString accepts either a Boolean or the text "true";
				// any other value counts as false and turns notifications on.
				Boolean isMBeanActivatedB = new Boolean(isMBeanActivatedO
						.toString());
				if (!isMBeanActivatedB) {
					connection.setAttribute(perfMBeanObjectName,
							new Attribute("notificationsEnabled", true));
				}
				connection.addNotificationListener(perfMBeanObjectName,
						perfNotifsListener, null, null);
			} else {
				// Cleared so that isPrefNotifSuscribed returns false when no suitable MBean
				// exists.
				this.perfNotifsListener = null;
				MessageDialog.openError(null, "Abonnement aux notifications de performances",
						"Impossible d'abonner le " + getType() + " " + getName() 
						+ " aux notifications de performances, car il ne possède pas de MBean JMX approprié");
			}
		} catch (Exception e) {
			MessageDialog.openError(null, "Abonnement aux notifications de performances",
					"Impossible d'abonner le " + getType() + " " + getName() 
					+ " aux notifications de performances (" + e.getMessage() + ")");
		}
	}
	
	/**
	 * Also detaches the notifications view from the callbacks; an IOException is ignored and
	 * leaves the listener field set.
	 */
	public void unsubscribePerfNotifs() {
		if (this.perfNotifsListener != null
				&& connection != null) {
			try {
				connection.removeNotificationListener(perfMBeanObjectName,
						perfNotifsListener);
				this.perfNotifsListener = null;
				NotificationsView nview = NotificationsView.getInstance();
				this.removeNotificationListener(nview);
				processListeners();
			} catch (IOException e) {
			} catch (Exception e) {
				MessageDialog.openError(null, "Abonnement aux notifications de performances",
						"Impossible de désabonner le " + getType() + " " + getName() 
						+ " aux notifications de performances (" + e.getMessage() + ")");
			}
		}
	}
	
	/**
	 * An IOException is ignored here, leaving notificationListener set, so isSubscribed still
	 * returns true.
	 */
	public void unsubscribe() {
		if (notificationListener != null
				&& connection != null) {
			try {
				connection.removeNotificationListener(objectName, notificationListener);
				notificationListener = null;
				NotificationsView nview = NotificationsView.getInstance();
				this.removeNotificationListener(nview);
				System.out.println("Désabonnement du " + getType() + " " + getName());
				processListeners();
			} catch (IOException e) {
			} catch (Exception e) {
				MessageDialog.openError(null, "Abonnement",
						"Impossible de désabonner le " + getType() + " " + getName() 
						+ " aux notifications (" + e.getMessage() + ")");
			}
		}
	}
	
	public boolean isSubscribed() {
		if (notificationListener != null) {
			return true;
		}
		return false;
	}
	
	public boolean isPrefNotifSuscribed() {
		if (perfNotifsListener != null) {
			return true;
		}
		return false;
	}
	
	public List<Notification> getNotification() {
		return notifications;
	}
	
	public void clearNotifications() {
		this.notifications.clear();
		processListeners();
	}
	
	/**
	 * Runs the callbacks on the calling thread; only the path through subscribe's handler moves
	 * them onto the UI thread.
	 */
	public void processListeners() {
		if (listeners != null) {
			for (NotificationChangedInterface nci : listeners) {
				nci.changedNotifications();
			}
		}
	}
	
	/**
	 * Null and duplicate callbacks are ignored, so each view is notified at most once per change.
	 */
	public void addNotificationListener(NotificationChangedInterface nci) {
		if (listeners != null && nci != null && !listeners.contains(nci)) {
			listeners.add(nci);
		}
	}
	
	public void removeNotificationListener(NotificationChangedInterface nci) {
		if (nci != null && listeners.contains(nci)) {
			listeners.remove(nci);
		}
	}
	
	public void setServer(PetalsServer server) {
		this.server = server;
	}
	
	public void setInstaller(InstallerMBean installer) {
		this.installer = installer;
	}

	/**
	 * Describes the installer configuration MBean, or the component's own MBean when the installer
	 * reports none; returns null without an installer or connection, or on any error.
	 */
	public MBeanInfo getConfigurationMBean() {
		if (installer != null && connection != null) {
			ObjectName on;
			try {
				on = installer.getInstallerConfigurationMBean();
				if (on == null) {
					on = objectName;
				}
				MBeanInfo info = connection.getMBeanInfo(on);
				return info;
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * @return the name of the MBean that getConfigurationMBean describes, or null
	 */
	public ObjectName getConfigurationMBeanName() {
		// Without an installer this ends in the catch and yields null.
		try {
			ObjectName on = installer.getInstallerConfigurationMBean();
			return on != null ? on : objectName;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Configuration is offered only while the component is shut down and its configuration MBean
	 * can be described.
	 */
	public boolean isConfigurable() {
		if (isShutdown() && getConfigurationMBean() != null) {
			return true;
		}
		return false;
	}
	
	public IEditorPart getEditor() {
		return editor;
	}

	public void setEditor(IEditorPart editor) {
		this.editor = editor;
	}
	
	/**
	 * Counts as edited only when an editor is set and visible on its page; a hidden editor does
	 * not count.
	 */
	public boolean isEdited() {
		if (editor != null) {
			IWorkbenchPage page = editor.getEditorSite().getPage();
			if (page.isPartVisible(editor)) {
				return true;
			}
		}
		return false;
	}
	
	public void closeEditor() {
		if (editor != null) {
			IWorkbenchPage page = editor.getEditorSite().getPage();
			// true lets the workbench save unsaved editor contents before closing; the reference
			// is then dropped so that isEdited returns false.
			page.closeEditor(editor, true);
			editor = null;
		}
	}
    
}
