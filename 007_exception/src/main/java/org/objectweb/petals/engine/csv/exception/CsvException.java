package org.objectweb.petals.engine.csv.exception;

import org.objectweb.petals.component.common.HandlingException;

/**
 * Generic exception linked to the Csv component.
 */
public class CsvException extends HandlingException {

    private static final long serialVersionUID = 1L;

    /**
     * When using internationalization, messageKey store the key to internationalize.
     */
    protected String messageKey;

    /**
     * @param message
     *            the message associated with the exception.
     */
    public CsvException(final String message) {
        // messageKey stays null with this constructor and the two-argument Throwable one, so code
        // reading the key must allow for it being absent.
        super(message);
    }

    /**
     * 
     * @param message
     *            the message associated with the exception.
     * @param e
     *            the exception origin, appended to the message.
     */
    public CsvException(final String message, final Throwable e) {
        // The cause is folded into the message text through string concatenation and is not set as
        // the chained cause, so getCause() gives nothing here. A null cause shows up as the text
        // "null".
        super(message + e);
    }

    /**
     * 
     * @param message
     *            the message associated with the exception.
     * @param t
     *            the exception origin.
     * @param messageKey
     *            The key message used for the internationalization.
     */
    public CsvException(final String message, final Throwable t, final String messageKey) {
        // Here the cause is kept as the chained cause, unlike the two-argument constructor.
        super(message, t);
        this.messageKey = messageKey;
    }

    /**
     * 
     * @param message
     *            the message associated with the exception.
     * @param messageKey
     *            The key message used for the internationalization.
     */
    public CsvException(final String message, final String messageKey) {
        super(message);
        this.messageKey = messageKey;
    }
}
