/*
 * Registry response of type createSubcontext whose argument is the context key string given to the
 * constructor.
 */
package org.objectweb.petals.communication.jndi.agent.msg.response;

public class CreateSubcontextResponse
extends RegistryResponse {
	private static final long serialVersionUID = 3729118668445637971L;
	
	public CreateSubcontextResponse(String contextKey) {
		super(ResponseType.createSubcontext, contextKey);
	}
}
