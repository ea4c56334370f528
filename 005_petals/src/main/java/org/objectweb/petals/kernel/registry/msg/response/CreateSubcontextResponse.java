package org.objectweb.petals.kernel.registry.msg.response;

/**
 * Represents a createSubcontext response.
 * 
 */
public class CreateSubcontextResponse extends RegistryResponse {
	/**
	 * The generated serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new response with a createSubcontext type.
	 * 
	 * @param containerId
	 *            the container identifier.
	 * @param sender
	 *            the request sender.
	 * @param recipient
	 *            the request recipient (&lt;br&gt;if 0, the target will be
	 *            all the containers of the Petals cluster).
	 */
	public CreateSubcontextResponse(final String containerId,
			final long sender, final long recipient) {
		// The container identifier becomes arg1 and is read back through getArg1(); it is stored
		// as given, null included.
		super(ResponseType.createSubcontext, containerId, sender, recipient);
	}
}
