package org.objectweb.petals.communication.jndi.tribe.msg.response;

import javax.naming.NameClassPair;

/**
 * Represents a list response, wrapping an array of NameClassPairs
 *
 */
public class ListResponse extends RegistryResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * @param pairs The arrays of NameClassPairs
     * @param sender The Id of the sender
     * @param recipient The recipient of the message
     */
    public ListResponse(NameClassPair[] pairs, long sender, long recipient) {
        // The pairs array is sent unchanged as arg1, so an empty array stays distinct from a null
        // arg1.
        super(ResponseType.list, pairs, sender, recipient);
    }

}
