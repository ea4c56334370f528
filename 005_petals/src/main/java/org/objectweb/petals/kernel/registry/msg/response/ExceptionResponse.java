package org.objectweb.petals.kernel.registry.msg.response;

/**
 * Represents a response with an exception.
 * 
 */
public class ExceptionResponse extends RegistryResponse {
	/**
	 * The generated serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new response with an exception type.
	 * 
	 * @param e
	 *            the exception.
	 * @param sender
	 *            the request sender.
	 * @param recipient
	 *            the request recipient (&lt;br&gt;if 0, the target will be
	 *            all the containers of the Petals cluster).
	 */
	public ExceptionResponse(final Throwable e, final long sender,
			final long recipient) {
		// The throwable becomes arg1 and is serialized with the response, so anything it holds
		// must be serializable too.
		super(ResponseType.exception, e, sender, recipient);
	}
}
