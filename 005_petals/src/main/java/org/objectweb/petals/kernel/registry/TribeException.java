package org.objectweb.petals.kernel.registry;

/**
 * A registry server failed to change its state.
 */
public class TribeException extends Exception {

    private static final long serialVersionUID = 1L;

    public TribeException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public TribeException(String message, Throwable cause) {
        super(message, cause);
    }
}
