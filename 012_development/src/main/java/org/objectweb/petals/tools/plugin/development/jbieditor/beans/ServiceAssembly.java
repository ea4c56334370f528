/*
 * Service assembly content: identification, service unit list and connections. JbiBeanUtils.isSa
 * treats a Jbi whose assembly is non-null as an assembly. getSuList then iterates serviceUnitList
 * without a null check, so that list must be set first.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.beans;

import java.util.List;

public class ServiceAssembly {

	private Identification identification;
	private List<SaServiceUnit> serviceUnitList;
	private SaConnections connections;

	public SaConnections getConnections() {
		return connections;
	}

	public void setConnections(SaConnections connections) {
		this.connections = connections;
	}

	public Identification getIdentification() {
		return identification;
	}

	public void setIdentification(Identification identification) {
		this.identification = identification;
	}

	public List<SaServiceUnit> getServiceUnitList() {
		return serviceUnitList;
	}

	public void setServiceUnitList(List<SaServiceUnit> serviceUnitList) {
		this.serviceUnitList = serviceUnitList;
	}
}
