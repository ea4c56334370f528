package org.objectweb.petals.binding.filetransferbc.listeners;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.jbi.JBIException;
import javax.jbi.component.ComponentContext;
import javax.jbi.messaging.DeliveryChannel;
import javax.jbi.messaging.ExchangeStatus;
import javax.jbi.messaging.InOnly;
import javax.jbi.messaging.InOptionalOut;
import javax.jbi.messaging.InOut;
import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.MessagingException;
import javax.jbi.messaging.NormalizedMessage;
import javax.jbi.messaging.RobustInOnly;

import org.objectweb.petals.binding.filetransferbc.FileTransferBCException;
import org.objectweb.petals.component.common.handleMessagesExchange.HandleResponses;
import org.objectweb.petals.component.common.xmlmanipulation.SourceHelper;
import org.objectweb.petals.component.common.xmlmanipulation.StringHelper;

/**
 * Listens to the message exchanges received from the JBI delivery channel.
 */
public class FileTransferBCJBIListener implements Runnable {

    private DeliveryChannel channel;
    private Logger logger;
    private boolean running;
    protected String responseDirName;

    /**
     * Constructor
     * @param channel
     * @param logger
     * @param context
     * @param dir
     */
    public FileTransferBCJBIListener(DeliveryChannel channel, Logger logger, ComponentContext context, String dir) {
	this.channel = channel;
	this.logger = logger;
	// dir already ends with a separator, so this becomes <workDir>download/.
	responseDirName = dir + "download"+File.separator;
    }

    /**
     * This method writes the content and the attachments of the IN message
     * in the download directory of the endpoint.
     *
     * @param msg
     *            the message Exchange
     */
    public boolean handleInMessage(MessageExchange msg) throws FileTransferBCException {
	String content = null;
	NormalizedMessage nm = msg.getMessage("in");
	try {
	    content = SourceHelper.createString(nm.getContent());
	} catch (Exception e) {
	    // Only the message text is kept; the original exception is not attached as the cause.
	    throw new FileTransferBCException(e.getMessage());
	}

	// Each endpoint writes into its own subdirectory of the download directory, named after the
	// endpoint.
	String dirDest = msg.getEndpoint().getEndpointName();

	// When the content is empty, no content.xml is written, but attachments are still processed.
	if (StringHelper.isEmpty(content)) {
	    // No content to write, we go on with the attachments
	    logger.log(Level.INFO, "content is null");

	} else {
	    writeFile(content, dirDest, "content.xml");
	}

	Set attachId = nm.getAttachmentNames();
	try {
	    if (!attachId.isEmpty()) {
		writeAttachments(attachId, nm, dirDest);
	    }
	} catch (FileTransferBCException ex) {
	    throw new FileTransferBCException(ex.getMessage());
	}
	return true;
    }

    /**
     * This method processes a received message exchange and sends the answer to jbi.
     *
     * @param messageExchange
     *            the message Exchange
     */
    public void process(MessageExchange messageExchange) {
	try {
	    if (messageExchange != null) {
		// DONE exchanges are only logged and never sent back, since a finished exchange must not
		// be sent on the channel again.
		if (!messageExchange.getStatus().equals(ExchangeStatus.DONE)) {
		    // Status ERROR
		    if (messageExchange.getStatus().equals(ExchangeStatus.ERROR)) {
			// this could occur during send...
			try {
			    String dirDest = messageExchange.getEndpoint().getEndpointName();
			    // The fault content is saved as log.txt in the endpoint's download subdirectory
			    // before the exchange is marked DONE and sent back.
			    writeFile(SourceHelper.createStringContent(messageExchange.getFault().getContent()),
				    dirDest, "log.txt");
			    messageExchange.setStatus(ExchangeStatus.DONE);
			} catch (Exception e) {
			    // Filed to get the error message...
			    logger.log(Level.WARNING, "Error getting error message");
			}

			// Status active
		    } else if (messageExchange instanceof InOnly && !(messageExchange instanceof RobustInOnly)) {
			processInOnlyMessages(messageExchange);
		    } else if (messageExchange instanceof InOptionalOut ||messageExchange instanceof RobustInOnly) {
			// RobustInOnly and InOptionalOut share a path: a write failure is returned as a fault
			// instead of just being logged.
			processRobustInOnlyMessages(messageExchange);
		    } else if (messageExchange instanceof InOut) {
			try {
			    // Not implemented case --> InOut unsupported
			    HandleResponses.faultMessageExchange(messageExchange, new FileTransferBCException(
				    "InOut exchanges don't support"), "505");
			} catch (JBIException ex) {
			    logger.log(Level.WARNING, ex.getMessage());
			}
		    }
		    // Send our answer to the jbi bus
		    channel.send(messageExchange);
		} else {
		    logger.log(Level.INFO, "Receive state DONE");
		}
	    }
	} catch (MessagingException e) {
	    logger.log(Level.SEVERE, e.getMessage(), e);
	}
    }

    /**
     * Accepts the message exchanges from the delivery channel and processes
     * them until the processing is stopped.
     */
    public void run() {
	running = true;
	MessageExchange messageExchange = null;
	while (running) {
	    try {
		// accept blocks. After stopProcessing, the loop exits only once the next exchange arrives
		// or accept fails.
		messageExchange = channel.accept();
		process(messageExchange);
	    } catch (MessagingException e) {
		// Any channel failure ends the loop for good; a new thread is needed to listen again.
		running = false;
		logger.log(Level.SEVERE, e.getMessage(), e);
	    }
	}
    }

    /**
     * end the processing
     */
    public void stopProcessing() {
	this.running = false;
    }

    /**
     * Write Attachments of the message in the corresponding directory.
     *
     * @param attachId
     *            : Set of attachment's ids.
     * @param nm
     *            : the message.
     * @param subDir
     *            : the sub directory to write in.
     */
    public boolean writeAttachments(final Set attachId, final NormalizedMessage nm, final String subDir) throws FileTransferBCException {
	final Map<DataHandler, String> attachHandler = new HashMap<DataHandler, String>();
	for (final Object id : attachId) {
	    // The ids are resolved to handlers first, so a missing id adds null and makes the loop
	    // below fail on handler.getName().
	    attachHandler.put(nm.getAttachment((String)id), (String)id);
	}
	final Iterator<DataHandler> it = attachHandler.keySet().iterator();
	DataHandler handler = null;
	while (it.hasNext()) {
	    try {
		handler = it.next();
		// A handler built on an object or on a nameless source has no name: its id in the message names it.
		String name = handler.getName() != null ? handler.getName() : attachHandler.get(handler);
		File file = new File(responseDirName + File.separator +  subDir);
		if (!file.exists()) {
		    file.mkdirs();
		}
		FileOutputStream dos = null;
		File fileTemp = new File(file.getAbsolutePath() + File.separator + name);
		// This rejects attachment names that would resolve outside the endpoint's directory, for
		// example through ".." segments, before any file is opened.
		if (!isInsideDirectory(file, fileTemp)) {
		    throw new FileTransferBCException("Invalid attachment name " + name);
		}
		// If file exists then we add the timestamp
		// It may cause an error
		if (fileTemp.exists()) {
		    GregorianCalendar allDate = new GregorianCalendar();
		    // Calendar.MONTH is zero-based, hence the +1. The suffix is appended to the existing
		    // name so the earlier file is not overwritten.
		    String date = allDate.get(Calendar.DAY_OF_MONTH) + "-" + (allDate.get(Calendar.MONTH) + 1) + "-"
			    + allDate.get(Calendar.YEAR) + "-" + allDate.get(Calendar.HOUR_OF_DAY) + ":"
			    + allDate.get(Calendar.MINUTE) + ":" + allDate.get(Calendar.SECOND);
		    dos = new FileOutputStream(new File(file.getAbsolutePath() + File.separator + name + date));
		} else {
		    dos = new FileOutputStream(new File(file.getAbsolutePath() + File.separator + name));
		}
		handler.writeTo(dos);
		dos.flush();
		dos.close();
	    } catch (final Exception e) {
		// The first failing attachment stops the loop; attachments written before it stay on disk.
		throw new FileTransferBCException("Error: writing attachment " + handler.getName() + "  " + e.getMessage());
	    }
	}
	return true;
    }

    /**
     * Checks that the given file is located inside the given directory.
     *
     * @param dir
     *            the directory
     * @param target
     *            the file to check
     * @return true if the file is located inside the directory.
     * @throws IOException
     */
    private static boolean isInsideDirectory(final File dir, final File target) throws IOException {
	// Appending the separator stops a sibling such as "dir2" from passing as inside "dir".
	// Canonical paths resolve ".." and symbolic links.
	String base = dir.getCanonicalPath() + File.separator;
	return target.getCanonicalPath().startsWith(base);
    }


    /**
     * Writes the body in a file of the given sub directory of the download
     * directory, creating the directory if no such directory exists.
     *
     * @param body
     *            the text to write.
     * @param subDir
     *            the sub Directory
     * @param fileName
     *            : the name of the file to write in
     * @return true if the file has been written successfully.
     * @throws FileTransferBCException
     */
    public boolean writeFile(String body, String subDir, String fileName) throws FileTransferBCException {
	try {
	    File file = new File(responseDirName + subDir );
	    if (!file.exists()) {
		file.mkdirs();
	    }
	    BufferedWriter out = null;
	    File fileTemp = new File(file.getAbsolutePath() + File.separator +fileName);
	    // If file exists then we add the timestamp
	    // It may cause an error

	    if (fileTemp.exists()) {

		GregorianCalendar allDate = new GregorianCalendar();
		String date = allDate.get(Calendar.DAY_OF_MONTH) + "-" + (allDate.get(Calendar.MONTH) + 1) + "-"
			+ allDate.get(Calendar.YEAR) + "-" + allDate.get(Calendar.HOUR) + ":"
			+ allDate.get(Calendar.MINUTE) + allDate.get(Calendar.SECOND);

		// The time suffix goes after the full name, extension included, so an existing file is
		// kept.
		out = new BufferedWriter(new FileWriter(fileTemp.getAbsolutePath() + date));
	    } else {
		out = new BufferedWriter(new FileWriter(fileTemp.getAbsolutePath()));
	    }
	    out.write(body);
	    out.close();
	    return true;
	} catch (IOException e) {
	    // The IOException message is stored as the messageKey argument, not as the cause.
	    throw new FileTransferBCException("Error creating new file " +  fileName, e.getMessage());
	}
    }

	/**
	 * Process the InOnly message case
	 *
	 * @param msg
	 */
	protected void processInOnlyMessages(MessageExchange msg) {
	    try {
		handleInMessage(msg);
	    } catch (FileTransferBCException ex) {
		// For InOnly, a write failure is only logged; the exchange is still marked DONE because
		// this pattern cannot carry a fault.
		logger.log(Level.WARNING, "InOnly "+ex.getMessage());

	    }
	    try {
		msg.setStatus(ExchangeStatus.DONE);
	    } catch (MessagingException e) {
		logger.log(Level.WARNING, "Error: Can not set message status to DONE");
	    }
	}

	/**
	 * Process the RobustInOnly and InOptional message case
	 *
	 * @param msg
	 */
	protected void processRobustInOnlyMessages(MessageExchange msg) {
	    try {
		handleInMessage(msg);
		try {
		    msg.setStatus(ExchangeStatus.DONE);
		} catch (MessagingException e) {
		    logger.log(Level.WARNING, "Error: Can not set message status to DONE");
		}
	    } catch (FileTransferBCException ex) {
		try {
		    // A failed write becomes a fault with code "505" instead of DONE.
		    HandleResponses.faultMessageExchange(msg, ex, "505");
		} catch (final JBIException jbie) {
		    logger.log(Level.WARNING, jbie.getMessage());
		}
	    }
	}


}
