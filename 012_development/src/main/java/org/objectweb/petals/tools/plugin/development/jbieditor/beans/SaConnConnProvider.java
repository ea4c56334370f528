/*
 * Holds the provider side of a connection: service and endpoint attribute strings plus a value
 * string. Unlike the consumer it has no interface name. All fields are null until set.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.beans;

public class SaConnConnProvider {

	private String attribServiceName;
	private String attribEndpointName;
	private String value;

	public String getAttribEndpointName() {
		return attribEndpointName;
	}

	public void setAttribEndpointName(String attribEndpointName) {
		this.attribEndpointName = attribEndpointName;
	}

	public String getAttribServiceName() {
		return attribServiceName;
	}

	public void setAttribServiceName(String attribServiceName) {
		this.attribServiceName = attribServiceName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
