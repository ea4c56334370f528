package org.objectweb.petals.kernel.registry.msg.response;

import javax.naming.Binding;

/**
 * Represents a listBindings response.
 * 
 */
public class ListBindingsResponse extends RegistryResponse {
	/**
	 * The generated serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new response with a listBindings type.
	 * 
	 * @param bindings
	 *            the list of objects.
	 * @param sender
	 *            the request sender.
	 * @param recipient
	 *            the request recipient (&lt;br&gt;if 0, the target will be
	 *            all the containers of the Petals cluster).
	 */
	public ListBindingsResponse(final Binding[] bindings, final long sender,
			final long recipient) {
		// The array becomes arg1 as given, so later changes by the caller show in the response;
		// null and empty are stored alike.
		super(ResponseType.listBindings, bindings, sender, recipient);
	}
}
