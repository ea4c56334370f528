package org.objectweb.petals.component.framework.listener;

import java.util.logging.Logger;

import javax.jbi.messaging.MessagingException;

import org.objectweb.petals.component.framework.AbstractComponent;
import org.objectweb.petals.component.framework.MEPConstants;
import org.objectweb.petals.component.framework.PEtALSCDKException;
import org.objectweb.petals.component.framework.util.Exchange;
import org.objectweb.petals.jbi.descriptor.Consumes;

/**
 * Listens outside the bus for one consumes entry of a service unit and sends what comes in to the
 * consumed service. The kit creates one per consumes entry, by the class name the component's
 * jbi.xml gives, starts it when the unit starts and stops it when the unit stops.
 */
public abstract class AbstractExternalListener {

    private AbstractComponent component;

    private Consumes consumes;

    private Logger logger;

    /**
     * Called by the kit once, right after creation; then calls init().
     */
    public final void setUp(AbstractComponent component, Consumes consumes, Logger logger) {
        this.component = component;
        this.consumes = consumes;
        this.logger = logger;
        // init() runs last, so a subclass override already sees the component, consumes entry and
        // logger set.
        init();
    }

    protected void init() {
    }

    /**
     * Final: the kit always goes through this method, and subclasses override start() instead.
     */
    public final void startListener() throws PEtALSCDKException {
        start();
    }

    /**
     * Final for the same reason; subclasses override stop().
     */
    public final void stopListener() throws PEtALSCDKException {
        stop();
    }

    protected abstract void start() throws PEtALSCDKException;

    protected abstract void stop() throws PEtALSCDKException;

    public AbstractComponent getComponent() {
        return component;
    }

    public Consumes getConsumes() {
        return consumes;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * @return a new exchange of that pattern, addressed to the consumed service, with an empty in
     *         message
     */
    public Exchange createConsumeExchange(MEPConstants pattern) throws MessagingException {
        // Passes this listener's own consumes entry, so the exchange goes to the service that
        // entry names.
        return component.createConsumeExchange(consumes, pattern);
    }

    /**
     * Sends the exchange and waits for its answer.
     */
    public void sendSync(Exchange exchange) throws MessagingException {
        // Blocks the calling thread until the answer is back; the consumes entry is passed along
        // with the exchange.
        component.sendSync(exchange, consumes);
    }
}
