/*
 * Registry response of type lookup that carries the given result object, null included, as its
 * argument.
 */
package org.objectweb.petals.communication.jndi.agent.msg.response;

public class LookupResponse
extends RegistryResponse {
	private static final long serialVersionUID = -8475074094908283021L;
	
	public LookupResponse(Object result) {
		super(ResponseType.lookup, result);
	}
}
