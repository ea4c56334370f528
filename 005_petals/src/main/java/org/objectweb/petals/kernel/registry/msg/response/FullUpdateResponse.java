package org.objectweb.petals.kernel.registry.msg.response;

import java.util.Map;

/**
 * Represents a fullUpdate response.
 * 
 */
public class FullUpdateResponse extends RegistryResponse {
	/**
	 * The generated serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new response with a fullUpdate type.
	 * 
	 * @param obj
	 *            the data to send to the other registries.
	 * @param sender
	 *            the request sender.
	 * @param recipient
	 *            the request recipient (&lt;br&gt;if 0, the target will be
	 *            all the containers of the Petals cluster).
	 */
	public FullUpdateResponse(final Map<?, ?> obj, final long sender,
			final long recipient) {
		// The map becomes arg1 as given, not copied; its keys and values must be serializable for
		// the response to be written.
		super(ResponseType.fullUpdate, obj, sender, recipient);
	}
}
