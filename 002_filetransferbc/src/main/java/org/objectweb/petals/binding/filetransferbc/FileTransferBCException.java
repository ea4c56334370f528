package org.objectweb.petals.binding.filetransferbc;

/**
 * Exception implemented in this file transfer binding.
 * This exception is to be thrown when a error in the configuration or elsewhere occurs.
 */
public class FileTransferBCException extends Exception
{
    /**
     * A fixed serialVersionUID keeps serialized instances compatible while the class shape stays
     * the same.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Protected String to save the message key.
     */
    protected String messageKey;

    /**
     * Builds a new <code>FileTransferBCException</code>.
     *
     */
    public FileTransferBCException()
    {
        super();
    }

    /**
     * Builds a new <code>FileTransferBCException</code> with the given
     * <code>message</code>.
     *
     * @param message
     *            The detail message for the exception (which can be retrieved
     *            later by the <code>Throwable.getMessage()</code> method)
     */
    public FileTransferBCException(final String message)
    {
        super(message);
    }

    /**
     * Builds a new <code>FileTransferBCException</code> with the given
     * <code>message</code> and the <code>messageKey</code>.
     *
     * @param message
     *            The detail message for the exception (which can be retrieved
     *            later by the <code>Throwable.getMessage()</code> method)
     * @param messageKey
     *            The key of the internationalized message.
     */
    public FileTransferBCException(final String message, final String messageKey)
    {
	super(message);
	this.messageKey = messageKey;
    }

    /**
     * Builds a new <code>FileTransferBCException</code> with the given
     * <code>message</code> and the <code>rootCause</code>.
     *
     * @param message
     *            The detail message for the exception (which can be retrieved
     *            later by the <code>Throwable.getMessage()</code> method)
     * @param rootCause
     *            The original throwable providing details about this exception
     */
    public FileTransferBCException(final String message, final Throwable rootCause)
    {
	// The root cause is kept as the Throwable cause, so getCause() returns it.
	super(message, rootCause);
    }

    /**
     * Builds a new <code>FileTransferBCException</code> with the given
     * <code>message</code>,<code>rootCause</code> and the <code>messageKey</code>.
     *
     * @param message
     *            The detail message for the exception (which can be retrieved
     *            later by the <code>Throwable.getMessage()</code> method)
     * @param rootCause
     *            The original throwable providing details about this exception
     * @param messageKey
     *            The key of the internationalized message.
     */
    public FileTransferBCException(final String message, final Throwable rootCause, final String messageKey)
    {
	super(message, rootCause);
	this.messageKey = messageKey;
    }

    /**
     * Builds a new <code>FileTransferBCException</code> with the given
     * <code>rootCause</code>.
     *
     * @param rootCause
     *            The original throwable providing details about this exception
     */
    public FileTransferBCException(final Throwable rootCause)
    {
        // With only a cause, Throwable derives the detail message from rootCause.toString(), or
        // leaves it null if rootCause is null.
        super(rootCause);
    }
}
