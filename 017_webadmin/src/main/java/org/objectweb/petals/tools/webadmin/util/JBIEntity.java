package org.objectweb.petals.tools.webadmin.util;

import java.io.Serializable;

/**
 * A JBI entity of a server (component or service assembly) as listed by JMXService: its name, its
 * type ("BC", "SE" or "SA") and its life-cycle state.
 */
public class JBIEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All fields are final, so an entity never changes after construction. A new listing creates
	 * new entities.
	 */
	private final String name;

	private final String type;

	private final String state;

	public JBIEntity(String name, String type, String state) {
		this.name = name;
		this.type = type;
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getState() {
		return state;
	}
}
