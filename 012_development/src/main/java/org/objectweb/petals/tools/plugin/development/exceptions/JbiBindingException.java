/*
 * Checked exception whose toString ignores any message or cause and returns the localized text for
 * one fixed key.
 */
package org.objectweb.petals.tools.plugin.development.exceptions;

public class JbiBindingException  extends Exception{

	
	
	private static final long serialVersionUID =  JbiBindingException.class.hashCode();
	
	@Override
	public String toString() {
			return Messages.getString("JbiBindingException_0");
	}

}
