/*
 * A named folder node in a server's tree. It takes its children from a list, stores the
 * installation-service MBean and the MBean server connection, and links itself to its
 * `PetalsServer`. Both MBean references are transient, so they are not kept when the node is
 * serialized.
 */
package org.objectweb.petals.tools.plugin.monitor.model;

import java.util.List;

import javax.jbi.management.InstallationServiceMBean;
import javax.management.MBeanServerConnection;

import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;

public class FolderComponent extends ComponentParent {

	private static final long serialVersionUID = 2595513572661973044L;

	protected transient InstallationServiceMBean install;
	
	protected transient MBeanServerConnection connection;

	/**
	 * @param name
	 * @param children
	 */
	public FolderComponent(String name, List<? extends TreeObject> children,
			InstallationServiceMBean install,
			MBeanServerConnection connection,
			PetalsServer ps)
	{
		// A `null` child list is allowed; the folder then starts empty.
		super(name, children);
		setInstall(install);
		setConnection(connection);
		setServer(ps);
	}

	public void setConnection(MBeanServerConnection connection) {
		this.connection = connection;
	}

	public void setInstall(InstallationServiceMBean install) {
		this.install = install;
	}
}
