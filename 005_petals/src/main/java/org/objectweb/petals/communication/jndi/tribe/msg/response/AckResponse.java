package org.objectweb.petals.communication.jndi.tribe.msg.response;

/**
 * Represents an Ack (including its return Address) sent in a ClusterRegistry
 * 
 */
public class AckResponse extends RegistryResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * @param sender The Id of the sender
     * @param recipient The recipient
     */
    public AckResponse(long sender, long recipient) {
        // An ack carries no content, so arg1 stays null; only the sender and recipient identifiers
        // are sent.
        super(ResponseType.ack, sender, recipient);
    }

}
