package org.objectweb.petals.communication.jndi.tribe.msg.response;

import java.io.Serializable;

/**
 * Represents an Response (including its return Address) sent in a ClusterRegistry
 * 
 */
public class RegistryResponse implements Serializable {

    /**
     * Tells receivers how to read arg1. Each subclass fixes one constant, and ack carries no arg1
     * at all.
     */
    public enum ResponseType {
        ack,
        createSubcontext,
        exception,
        fullUpdate,
        list,
        listBindings,
        lookup,
        lookupLink,
        myStartTime
    };

    private static final long serialVersionUID = 1L;

    /**
     * Single payload slot whose runtime type depends on type, for example NameClassPair[] for list
     * or a Throwable for exception.
     */
    protected Object arg1;

    /**
     * SocketServerThread passes 0 here for write operations, and the request's sender for lookup,
     * lookupLink and ping.
     */
    protected long recipient;

    protected long responseDate;

    /** the identifier used to identify the sender in a request */
    protected long sender;

    protected ResponseType type;

    /**
     * Constructor
     * @param type the type of the message. Must be one of {@link ResponseType}
     * @param sender the sender Id
     * @param recipient the recipient Id
     */
    protected RegistryResponse(ResponseType type, long sender, long recipient) {
        this.type = type;
        this.sender = sender;
        this.recipient = recipient;
        // System.nanoTime is only comparable with other nanoTime readings in the same JVM, so
        // responseDate is not a wall-clock time.
        responseDate = System.nanoTime();
    }

    /**
     * Constructor
     * @param type the type of the message. Must be one of {@link ResponseType}
     * @param arg1 the message content
     * @param sender the sender Id
     * @param recipient the recipient Id
     */
    protected RegistryResponse(ResponseType type, Object arg1, long sender, long recipient) {
        this.type = type;
        this.arg1 = arg1;
        this.sender = sender;
        this.recipient = recipient;
        responseDate = System.nanoTime();
    }

    /**
     * @return the arg1
     */
    public Object getArg1() {
        return arg1;
    }

    /**
     * @return the recipient
     */
    public long getRecipient() {
        return recipient;
    }

    /**
     * @return the responseDate
     */
    public long getResponseDate() {
        return responseDate;
    }

    /**
     * @return the sender
     */
    public long getSender() {
        return sender;
    }

    /**
     * @return the type
     */
    public ResponseType getType() {
        return type;
    }

    /**
     * @param arg1
     *            the arg1 to set
     */
    public void setArg1(Object arg1) {
        this.arg1 = arg1;
    }

    /**
     * @param recipient
     *            the recipient to set
     */
    public void setRecipient(int recipient) {
        // Takes an int, so only identifiers in int range can be set here; the constructors accept
        // the full long range.
        this.recipient = recipient;
    }

    /**
     * @param sender
     *            the sender to set
     */
    public void setSender(int sender) {
        this.sender = sender;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(ResponseType type) {
        this.type = type;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return new StringBuilder("RegistryResponse ").append(type).append(" date ").append(responseDate)
                .toString();
    }

}
