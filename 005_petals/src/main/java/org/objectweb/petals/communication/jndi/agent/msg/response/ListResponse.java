/*
 * Registry response of type list that carries the given NameClassPair array as its argument.
 */
package org.objectweb.petals.communication.jndi.agent.msg.response;

import javax.naming.NameClassPair;

public class ListResponse
extends RegistryResponse {
	private static final long serialVersionUID = -4779589229270392535L;
	
	public ListResponse(NameClassPair[] bindings) {
		super(ResponseType.list, bindings);
	}
}
