package org.objectweb.petals.kernel.registry.msg.request;

import java.io.Serializable;

/**
 * This class represents a registry service request: a client's call, or a write forwarded to the
 * other registries once the sender is set.
 */
public class RegistryRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defines the request types.
     */
    public enum RequestType {
        /**
         * Enum constants are serialized by name, so both ends must know the same names.
         */
        bind, createSubcontext, destroySubcontext, fullUpdate, list, listBindings, lookup,
        lookupLink, myStartTime, ping, rebind, rename, unbind
    }

    protected RequestType type;

    /**
     * For a client's call this is the context path; see NamingContextImpl.call.
     */
    protected Object arg1;

    protected Object arg2;

    protected Object arg3;

    /**
     * The registry that forwarded the request, or 0 for a client's request.
     */
    protected long sender;

    /**
     * The registry the request is meant for, or 0 for all.
     */
    protected long recipient;

    public RegistryRequest(final RequestType type, final Object arg1, final Object arg2,
            final Object arg3, final long sender, final long recipient) {
        this.type = type;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.sender = sender;
        this.recipient = recipient;
    }

    public RequestType getType() {
        return type;
    }

    public Object getArg1() {
        return arg1;
    }

    public Object getArg2() {
        return arg2;
    }

    public Object getArg3() {
        return arg3;
    }

    public long getSender() {
        return sender;
    }

    /**
     * Setting a non-zero sender marks the request as forwarded by a registry.
     */
    public void setSender(final long sender) {
        this.sender = sender;
    }

    public long getRecipient() {
        return recipient;
    }

    /**
     * arg3, the bound object or new name, is left out.
     */
    public String toString() {
        return "RegistryRequest " + type + " " + arg1 + " " + arg2;
    }
}
