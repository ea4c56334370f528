package org.objectweb.petals.communication.jndi.tribe.msg.response;

import javax.naming.Binding;

/**
 * Represents a listBindings response, wrapping an array of Bindings
 * 
 */
public class ListBindingsResponse extends RegistryResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * @param bindings The array of bindings
     * @param sender The Id of the sender
     * @param recipient The recipient of the message
     */
    public ListBindingsResponse(Binding[] bindings, long sender, long recipient) {
        // The bindings array is sent as arg1, so every bound object must be serializable for the
        // response to be written.
        super(ResponseType.listBindings, bindings, sender, recipient);
    }

}
