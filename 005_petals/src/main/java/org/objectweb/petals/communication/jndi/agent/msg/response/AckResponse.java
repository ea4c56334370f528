/*
 * Registry response that carries only the ack type, leaving its argument null.
 */
package org.objectweb.petals.communication.jndi.agent.msg.response;

public class AckResponse
extends RegistryResponse
{
	private static final long serialVersionUID = -546255283794916298L;

	public AckResponse() {
		super(ResponseType.ack);
	}
}
