package org.objectweb.petals.communication.jndi.tribe.msg.response;

/**
 * Represents a lookupLink response, wrapping an Object
 * 
 */
public class LookupLinkResponse extends RegistryResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * @param lookedLinkObject The looked-up linked object
     * @param sender The Id of the sender
     * @param recipient The recipient of the message
     */
    public LookupLinkResponse(Object lookedLinkObject, long sender, long recipient) {
        // The looked-up object is sent as arg1 as it is; a null result gives a response whose arg1
        // is null.
        super(ResponseType.lookupLink, lookedLinkObject, sender, recipient);
    }

}
