package org.objectweb.petals.jbi.messaging;

import java.io.Serializable;

/**
 * A message exchange as the router carries it: its identifier and the content of its message.
 */
public class MessageExchangeImpl implements Serializable {

    /**
     * Fixed so serialized exchanges don't depend on a computed default.
     */
    private static final long serialVersionUID = 1L;

    private final String exchangeId;

    private final String content;

    /**
     * Both fields are final; an exchange never changes once built.
     */
    public MessageExchangeImpl(String exchangeId, String content) {
        this.exchangeId = exchangeId;
        this.content = content;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public String getContent() {
        return content;
    }
}
