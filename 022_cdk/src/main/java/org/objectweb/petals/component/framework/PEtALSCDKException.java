package org.objectweb.petals.component.framework;

import javax.jbi.JBIException;

/**
 * Error raised by the component framework kit and by the components built on it.
 */
public class PEtALSCDKException extends JBIException {

    private static final long serialVersionUID = 1L;

    public PEtALSCDKException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as cause, so its stack trace survives the wrapping.
     */
    public PEtALSCDKException(String message, Throwable cause) {
        super(message, cause);
    }
}
