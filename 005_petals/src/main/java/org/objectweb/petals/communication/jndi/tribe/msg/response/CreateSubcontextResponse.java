package org.objectweb.petals.communication.jndi.tribe.msg.response;

/**
 * Represents a createSubcontext response, wrapping the new context address
 * 
 */
public class CreateSubcontextResponse extends RegistryResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * @param newSubcontextName the name of the new subcontext
     * @param sender The Id of the sender
     * @param recipient The recipient of the message
     */
    public CreateSubcontextResponse(String newSubcontextName, long sender, long recipient) {
        // The new subcontext name is sent as arg1, so readers get it back through getArg1 and cast
        // it to String.
        super(ResponseType.createSubcontext, newSubcontextName, sender, recipient);
    }

}
