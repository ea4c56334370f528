package org.objectweb.petals.binding.exception;

/**
 * Error of the SMTP binding component.
 */
public class SMTPBCException extends Exception {

    private static final long serialVersionUID = 1L;

    public SMTPBCException(final String message) {
        super(message);
    }

    /**
     * @param detail
     *            the detail of the error, e.g. the message of the exception that caused it
     */
    public SMTPBCException(final String message, final String detail) {
        // ("Error", "timeout") gives "Error: timeout".
        super(message + ": " + detail);
    }
}
