package org.objectweb.petals.component.common;

/**
 * Error raised while a component handles a message or a service unit.
 */
public class HandlingException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked exception, so callers must handle failures in message or unit handling.
     */
    public HandlingException(final String message) {
        super(message);
    }

    public HandlingException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
