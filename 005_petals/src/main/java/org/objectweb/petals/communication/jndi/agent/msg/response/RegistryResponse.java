/*
 * Serializable base for registry replies: each subclass fixes a ResponseType through a protected
 * constructor and may attach one untyped argument, whose kind follows from that type.
 */
package org.objectweb.petals.communication.jndi.agent.msg.response;

import java.io.Serializable;

public class RegistryResponse
implements Serializable {
	private static final long serialVersionUID = 6179754274097458153L;
	
	protected ResponseType type;
	
	protected Object arg1;
	
	public static enum ResponseType {
		ack,
		createSubcontext,
		exception,
		list,
		listBindings,
		lookup,
		lookupLink;
	}
	
	/**
	 * Leaves arg1 null, which AckResponse relies on.
	 */
	protected RegistryResponse(ResponseType type) {
		this.type = type;
	}
	
	protected RegistryResponse(ResponseType type, Object arg) {
		this.type = type;
		this.arg1 = arg;
	}

	public Object getArg1() {
		return arg1;
	}

	public ResponseType getType() {
		return type;
	}

	public void setArg1(Object arg1) {
		this.arg1 = arg1;
	}


	public void setType(ResponseType type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		// Prints only the type; arg1 is left out.
		return new StringBuilder("RegistryResponse ").append(type).toString();
	}
}
