package org.ow2.petals.ws.fault;

/**
 * A WS-Notification request could not be made or was refused.
 */
public class WsnFault extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked exception, so callers of subscribe must handle an unreachable or refusing producer.
     */
    public WsnFault(String message) {
        super(message);
    }

    public WsnFault(String message, Throwable cause) {
        super(message, cause);
    }
}
