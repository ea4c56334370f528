package org.objectweb.petals.communication.jndi.tribe.msg.response;

import java.util.Map;

/**
 * Represents a FullUpdate response, wrapping the complete local memory map
 * 
 */
public class FullUpdateResponse extends RegistryResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * @param map The complete local memory map
     * @param sender The Id of the sender
     * @param recipient The recipient of the message
     */
    public FullUpdateResponse(Map<?, ?> map, long sender, long recipient) {
        // The whole map is sent as arg1, so every key and value in it must be serializable for the
        // response to be written.
        super(ResponseType.fullUpdate, map, sender, recipient);
    }

}
