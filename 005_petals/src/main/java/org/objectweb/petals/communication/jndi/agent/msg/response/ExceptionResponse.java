/*
 * Registry response of type exception that carries the given Throwable as its argument.
 */
package org.objectweb.petals.communication.jndi.agent.msg.response;

public class ExceptionResponse extends RegistryResponse {
	
	private static final long serialVersionUID = -5354153897791709924L;


	public ExceptionResponse(Throwable arg1) {
		super(ResponseType.exception, arg1);
	}
}
