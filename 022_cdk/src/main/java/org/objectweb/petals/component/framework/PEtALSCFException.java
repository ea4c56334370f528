package org.objectweb.petals.component.framework;

import javax.jbi.JBIException;

/**
 * Error a service unit listener raises; the kit fails the unit's deployment task with it.
 */
public class PEtALSCFException extends JBIException {

    private static final long serialVersionUID = 1L;

    public PEtALSCFException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, so the failed deployment task still shows the underlying error.
     */
    public PEtALSCFException(String message, Throwable cause) {
        super(message, cause);
    }
}
