package org.objectweb.petals.kernel.registry.msg.response;

/**
 * Represents a myStartTime response.
 * 
 */
public class MyStartTimeResponse extends RegistryResponse {
	/**
	 * The generated serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new response with a myStartTime type.
	 * 
	 * @param startTime
	 *            the start time.
	 * @param sender
	 *            the request sender.
	 * @param recipient
	 *            the request recipient (&lt;br&gt;if 0, the target will be
	 *            all the containers of the Petals cluster).
	 */
	public MyStartTimeResponse(final Long startTime, final long sender,
			final long recipient) {
		// The boxed start time becomes arg1, so readers must cast getArg1() back to Long; null is
		// stored as is.
		super(ResponseType.myStartTime, startTime, sender, recipient);
	}
}
