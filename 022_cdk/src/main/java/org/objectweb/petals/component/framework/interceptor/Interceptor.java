package org.objectweb.petals.component.framework.interceptor;

import java.util.Map;
import java.util.logging.Logger;

import org.objectweb.petals.component.framework.util.Exchange;
import org.objectweb.petals.jbi.descriptor.ServiceUnitExtensibleElement;

/**
 * Called by the kit around each exchange, in the order the component's jbi.xml lists the
 * interceptors. Provider side: handleMessageAccept before the JBI listener, then
 * handleMessageSentResponse before the answer goes back. Consumer side: handleMessageSent before
 * an external listener's exchange is sent, then handleMessageAcceptResponse when its answer is
 * back. The map holds the interceptor's parameters from the component's jbi.xml.
 */
public abstract class Interceptor {

    protected Logger logger;

    /**
     * Final so subclasses can't change how the kit hands over its logger; the field stays null
     * until this is called.
     */
    public final void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Every subclass must implement all four hooks, even those for a side it never runs on;
     * element is the provides or consumes entry of the exchange.
     */
    public abstract void handleMessageAccept(Exchange exchange, ServiceUnitExtensibleElement element,
            Map<String, String> parameters);

    public abstract void handleMessageSent(Exchange exchange, ServiceUnitExtensibleElement element,
            Map<String, String> parameters);

    public abstract void handleMessageAcceptResponse(Exchange exchange, ServiceUnitExtensibleElement element,
            Map<String, String> parameters);

    public abstract void handleMessageSentResponse(Exchange exchange, ServiceUnitExtensibleElement element,
            Map<String, String> parameters);
}
