/*
 * Checked exception for the CSV engine that carries a message, optionally a cause, and optionally
 * a message key.
 */
package org.objectweb.petals.engine.csv.exception;

public class CsvException extends Exception {

    private static final long serialVersionUID = 1L;
    /**
     * Message key to use finding the message to display.
     */
    // FIXME: used ?
    protected String messageKey;

    public CsvException(final String message) {
        super(message);
    }

    /**
     * The throwable is joined to the message through its string form and is not kept as the cause.
     */
    public CsvException(final String message, final Throwable e) {
        super(message + e);
    }

    /**
     * Keeps the throwable as the cause and records the message key.
     */
    public CsvException(final String message, final Throwable e, final String messageKey2) {
        super(message, e);
        this.messageKey = messageKey2;
    }

    public CsvException(final String message, final String messageKey2) {
        super(message);
        this.messageKey = messageKey2;
    }
}
