/*
 * Registry response of type lookupLink that carries the given result object, null included, as its
 * argument.
 */
package org.objectweb.petals.communication.jndi.agent.msg.response;

public class LookupLinkResponse
extends RegistryResponse {
	private static final long serialVersionUID = 6548112147695052270L;
	
	public LookupLinkResponse(Object result) {
		super(ResponseType.lookupLink, result);
	}
}
