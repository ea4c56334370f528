package org.objectweb.petals.communication.jndi.tribe.msg.response;

/**
 * Represents a myStartTime response, wrapping the local server identifier
 * 
 */
public class MyStartTimeResponse extends RegistryResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * @param myId The local server identifier
     * @param sender The Id of the sender
     * @param recipient The recipient of the message
     */
    public MyStartTimeResponse(Long myId, long sender, long recipient) {
        // The identifier is boxed into arg1 because the payload slot is an Object; getArg1 returns
        // it as a Long.
        super(ResponseType.myStartTime, myId, sender, recipient);
    }

}
