package org.objectweb.petals.kernel.registry.msg.response;

/**
 * Represents a lookupLink response.
 * 
 */
public class LookupLinkResponse extends RegistryResponse {
	/**
	 * The generated serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new response with a lookupLink type.
	 * 
	 * @param obj
	 *            the object.
	 * @param sender
	 *            the request sender.
	 * @param recipient
	 *            the request recipient (&lt;br&gt;if 0, the target will be
	 *            all the containers of the Petals cluster).
	 */
	public LookupLinkResponse(final Object obj, final long sender,
			final long recipient) {
		// Any object, null included, becomes arg1; it must be serializable for the response to be
		// written.
		super(ResponseType.lookupLink, obj, sender, recipient);
	}
}
