package org.objectweb.petals.kernel.registry.msg.response;

import java.io.Serializable;

/**
 * This class represents a registry service response.
 * 
 */
public class RegistryResponse implements Serializable {
	/**
	 * The generated serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Defines the response types.
	 * 
	 * @see ResponseType#ack
	 * @see ResponseType#createSubcontext
	 * @see ResponseType#exception
	 * @see ResponseType#fullUpdate
	 * @see ResponseType#list
	 * @see ResponseType#listBindings
	 * @see ResponseType#lookup
	 * @see ResponseType#lookupLink
	 * @see ResponseType#myStartTime
	 */
	public enum ResponseType {
		/**
		 * Use this type when the response is an acknowledgement (&lt;br&gt;can
		 * be used, for example, when an operation is correctly executed).
		 */
		ack,

		/**
		 * Use this type for createSubcontext operations.
		 */
		createSubcontext,

		/**
		 * Use this type when the response contains an exception.
		 */
		exception,

		/**
		 * Use this type when the response contains the data to update a
		 * registry.
		 */
		fullUpdate,

		/**
		 * Use this type when the response contains a list of
		 * javax.naming.NameClassPair.
		 */
		list,

		/**
		 * Use this type when the response contains a list of
		 * javax.naming.Binding.
		 */
		listBindings,

		/**
		 * Use this type when the response contains an object.
		 */
		lookup,

		/**
		 * Use this type when the response contains an object.
		 */
		lookupLink,

		/**
		 * Use this type when the response contains the start time of a
		 * registry.
		 */
		myStartTime
	}

	/**
	 * Type of the response.
	 */
	protected ResponseType type;

	/**
	 * The args of the request (the actual return data of the request...).
	 */
	protected Object arg1;

	/**
	 * The sender of the response.
	 */
	protected long sender;

	/**
	 * The configured recipient (&lt;br&gt;if 0, the target will be all the
	 * containers of the Petals cluster).
	 */
	protected long recipient;

	/**
	 * The time at which the response was created.
	 */
	protected long responseDate;

	/**
	 * Creates a new response with the specified parameters.
	 * 
	 * @param type
	 *            the response type.
	 * @param sender
	 *            the response sender.
	 * @param recipient
	 *            the response recipient (&lt;br&gt;if 0, the target will be
	 *            all the containers of the Petals cluster).
	 */
	protected RegistryResponse(final ResponseType type, final long sender,
			final long recipient) {
		// This form leaves arg1 null, which is what responses without data rely on.
		this.type = type;
		this.sender = sender;
		this.recipient = recipient;
		// nanoTime is not wall-clock time; responseDate can only be compared with other nanoTime
		// values from the same JVM, never shown as a date.
		this.responseDate = System.nanoTime();
	}

	/**
	 * Creates a new response with the specified parameters.
	 * 
	 * @param type
	 *            the response type.
	 * @param obj
	 *            the response data.
	 * @param sender
	 *            the response sender.
	 * @param recipient
	 *            the response recipient (&lt;br&gt;if 0, the target will be
	 *            all the containers of the Petals cluster).
	 */
	protected RegistryResponse(final ResponseType type, final Object obj,
			final long sender, final long recipient) {
		// Same as the data-less constructor, except that obj is stored as arg1 without copying.
		this.type = type;
		this.arg1 = obj;
		this.sender = sender;
		this.recipient = recipient;
		// Same clock as the other constructor, so dates from both forms can be compared with each
		// other.
		this.responseDate = System.nanoTime();
	}

	/**
	 * Gets the response data.
	 * 
	 * @return the response data.
	 */
	public Object getArg1() {
		// The runtime type depends on the response type: a String for createSubcontext, arrays for
		// list and listBindings, a Throwable for exception, a Map for fullUpdate, a Long for
		// myStartTime.
		return arg1;
	}

	/**
	 * Gets the configured recipient (&lt;br&gt;if 0, the target will be all
	 * the containers of the Petals cluster).
	 * 
	 * @return the response recipient.
	 */
	public long getRecipient() {
		return recipient;
	}

	/**
	 * Gets the date when the response was created.
	 * 
	 * @return the date when the response was created.
	 */
	public long getResponseDate() {
		return responseDate;
	}

	/**
	 * Gets the response sender.
	 * 
	 * @return the response sender.
	 */
	public long getSender() {
		return sender;
	}

	/**
	 * Gets the response type.
	 * 
	 * @return the response type.
	 * @see ResponseType#ack
	 * @see ResponseType#createSubcontext
	 * @see ResponseType#exception
	 * @see ResponseType#fullUpdate
	 * @see ResponseType#list
	 * @see ResponseType#listBindings
	 * @see ResponseType#lookup
	 * @see ResponseType#lookupLink
	 * @see ResponseType#myStartTime
	 */
	public ResponseType getType() {
		return type;
	}

	/**
	 * Sets the response data.
	 * 
	 * @param arg1
	 *            the response data.
	 */
	public void setArg1(final Object arg1) {
		this.arg1 = arg1;
	}

	/**
	 * Sets the configured recipient (&lt;br&gt;if 0, the target will be all
	 * the containers of the Petals cluster).
	 * 
	 * @param recipient
	 *            the response recipient.
	 */
	public void setRecipient(final int recipient) {
		// The argument is an int widened to long, so only identifiers within int range can be set
		// here; the constructors accept the full long range.
		this.recipient = recipient;
	}

	/**
	 * Sets the response sender.
	 * 
	 * @param sender
	 *            the response sender.
	 */
	public void setSender(final int sender) {
		// The argument is an int widened to long, so only identifiers within int range can be set
		// here; the constructors accept the full long range.
		this.sender = sender;
	}

	/**
	 * Sets the response type.
	 * 
	 * @param type
	 *            the response type.
	 * @see ResponseType#ack
	 * @see ResponseType#createSubcontext
	 * @see ResponseType#exception
	 * @see ResponseType#fullUpdate
	 * @see ResponseType#list
	 * @see ResponseType#listBindings
	 * @see ResponseType#lookup
	 * @see ResponseType#lookupLink
	 * @see ResponseType#myStartTime
	 */
	public void setType(final ResponseType type) {
		this.type = type;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Sender, recipient and data are left out of the text.
		return "RegistryResponse " + this.type + " date " + responseDate;
	}
}
