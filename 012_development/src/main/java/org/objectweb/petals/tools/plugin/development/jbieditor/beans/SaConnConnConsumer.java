/*
 * Holds the consumer side of a service-assembly connection: interface, service and endpoint names
 * as attribute strings, plus a separate value string. Every field starts null and changes only
 * through its setter. SaConnConnection pairs one of these with an SaConnConnProvider.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.beans;

public class SaConnConnConsumer {

	private String attribInterfaceName;
	private String attribServiceName;
	private String attribEndpointName;
	/**
	 * value is kept apart from the three attrib-prefixed fields and is not derived from them.
	 */
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAttribEndpointName() {
		return attribEndpointName;
	}

	public void setAttribEndpointName(String attribEndpointName) {
		this.attribEndpointName = attribEndpointName;
	}

	public String getAttribInterfaceName() {
		return attribInterfaceName;
	}

	public void setAttribInterfaceName(String attribInterfaceName) {
		this.attribInterfaceName = attribInterfaceName;
	}

	public String getAttribServiceName() {
		return attribServiceName;
	}

	public void setAttribServiceName(String attribServiceName) {
		this.attribServiceName = attribServiceName;
	}
}
