package org.objectweb.petals.component.framework.listener;

import java.util.logging.Logger;

import org.objectweb.petals.component.framework.AbstractComponent;
import org.objectweb.petals.component.framework.util.Exchange;
import org.objectweb.petals.jbi.descriptor.Provides;

/**
 * Handles the exchanges sent to one provides endpoint of a service unit. The kit creates one per
 * provides entry when the unit starts, by the class name the component's jbi.xml gives.
 */
public abstract class AbstractJBIListener {

    private AbstractComponent component;

    private Provides provides;

    private Logger logger;

    /**
     * Called by the kit once, right after creation; then calls init().
     */
    public final void setUp(AbstractComponent component, Provides provides, Logger logger) {
        this.component = component;
        this.provides = provides;
        this.logger = logger;
        // init() runs last, so an override already sees the component, provides entry and logger.
        init();
    }

    protected void init() {
    }

    /**
     * Called by the kit for each exchange accepted on the endpoint.
     */
    public final void handle(Exchange exchange) {
        // Final so every exchange reaches onJBIMessage through this single entry point.
        onJBIMessage(exchange);
    }

    protected abstract void onJBIMessage(Exchange exchange);

    public AbstractComponent getComponent() {
        return component;
    }

    public Provides getProvides() {
        return provides;
    }

    public Logger getLogger() {
        return logger;
    }
}
