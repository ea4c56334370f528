package org.objectweb.petals.communication.jndi.tribe.msg.response;

/**
 * Represents a lookup response, wrapping an Object
 * 
 */
public class LookupResponse extends RegistryResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * @param lookedObject The looked-up object
     * @param sender The Id of the sender
     * @param recipient The recipient of the message
     */
    public LookupResponse(Object lookedObject, long sender, long recipient) {
        // The looked-up object is sent as arg1, so it must be serializable for the response to be
        // written.
        super(ResponseType.lookup, lookedObject, sender, recipient);
    }

}
