package org.objectweb.petals.kernel.registry.msg.response;

import javax.naming.NameClassPair;

/**
 * Represents a list response.
 * 
 */
public class ListResponse extends RegistryResponse {
	/**
	 * The generated serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new response with a list type.
	 * 
	 * @param names
	 *            the list of objects.
	 * @param sender
	 *            the request sender.
	 * @param recipient
	 *            the request recipient (&lt;br&gt;if 0, the target will be
	 *            all the containers of the Petals cluster).
	 */
	public ListResponse(final NameClassPair[] names, final long sender,
			final long recipient) {
		// The array becomes arg1 as given, so later changes by the caller show in the response;
		// null and empty are stored alike.
		super(ResponseType.list, names, sender, recipient);
	}
}
