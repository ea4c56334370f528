/*
 * Checked exception for the XSLT engine that can carry a message, a cause and an optional message
 * key.
 */
package org.objectweb.petals.engine.xslt.exception;

public class XsltException extends Exception {

	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Only the two constructors taking a key set it, so it stays null otherwise.
	 */
	protected String messageKey;

	public XsltException() {
		super();
	}

	public XsltException(String message) {
		super(message);
	}

	public XsltException(String message, Throwable e) {
		// Appends the cause's string form to the message instead of recording it as the cause, so
		// getCause() returns null.
		super(message + e);
	}

	public XsltException(String message, Throwable e, String messageKey) {
		super(message, e);
		this.messageKey = messageKey;
	}

	public XsltException(String message, String messageKey) {
		super(message);
		this.messageKey = messageKey;
	}

	public XsltException(Throwable e) {
		super(e);
	}
}
