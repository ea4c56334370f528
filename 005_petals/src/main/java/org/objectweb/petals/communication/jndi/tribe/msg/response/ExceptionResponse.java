package org.objectweb.petals.communication.jndi.tribe.msg.response;

/**
 * Wrap a ClusterRegistry Exception
 * 
 */
public class ExceptionResponse extends RegistryResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * @param t The throwable raised during the request processing
     * @param sender The Id of the sender
     * @param recipient The recipient of the message
     */
    public ExceptionResponse(Throwable t, long sender, long recipient) {
        // The throwable is sent as arg1, so writing this response also serializes the exception
        // and its cause chain.
        super(ResponseType.exception, t, sender, recipient);
    }

}
