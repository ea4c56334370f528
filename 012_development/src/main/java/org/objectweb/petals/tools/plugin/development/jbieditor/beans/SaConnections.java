/*
 * Wraps the list of connections of an assembly. The getter returns the stored list itself, which
 * is null until set.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.beans;

import java.util.List;

public class SaConnections {

	private List<SaConnConnection> connectionList;

	public List<SaConnConnection> getConnectionList() {
		return connectionList;
	}

	public void setConnectionList(List<SaConnConnection> connectionList) {
		this.connectionList = connectionList;
	}
}
