package org.objectweb.petals.kernel.registry.msg.response;

/**
 * Represents a response with a type ack.
 * 
 */
public class AckResponse extends RegistryResponse {
	/**
	 * The generated serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new response with a ack type.
	 * 
	 * @param sender
	 *            the request sender.
	 * @param recipient
	 *            the request recipient (&lt;br&gt;if 0, the target will be
	 *            all the containers of the Petals cluster).
	 */
	public AckResponse(final long sender, final long recipient) {
		// An ack carries no data: this constructor leaves arg1 unset, so getArg1() returns null.
		super(ResponseType.ack, sender, recipient);
	}
}
