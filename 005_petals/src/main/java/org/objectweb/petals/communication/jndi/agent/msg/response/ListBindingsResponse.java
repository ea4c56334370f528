/*
 * Registry response of type listBindings that carries the given javax.naming Binding array as its
 * argument.
 */
package org.objectweb.petals.communication.jndi.agent.msg.response;

import javax.naming.Binding;

public class ListBindingsResponse
extends RegistryResponse {
	private static final long serialVersionUID = -9037595074249171275L;
	
	public ListBindingsResponse(Binding[] bindings) {
		super(ResponseType.listBindings, bindings);
	}
}
