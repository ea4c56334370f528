package org.objectweb.petals.binding.filetransferbc.listeners;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.jbi.component.ComponentContext;
import javax.jbi.messaging.DeliveryChannel;
import javax.jbi.messaging.InOnly;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.objectweb.petals.component.common.handleMessagesExchange.HandleResponses;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Polls the upload directories configured by the service units (workDir/upload/&lt;directory.name&gt;) and sends
 * each file found to the unit's consumed service (service.name, operation.name) as an InOnly exchange: the
 * file as an attachment named after it, and its text as the content when it is an XML document. The answer
 * is handed to the JBI listener's processing; the file is then removed. A file that can't be sent stays for
 * the next scan.
 */
public class FileTransferBCListener implements Runnable {

    /** Time between two scans of the upload directories, in ms. */
    private static final long POLL_WAIT = 1000;

    private Logger logger;
    private DeliveryChannel channel;
    private FileTransferBCJBIListener jbiListener;
    private Map<String, Properties> dirConfig;
    private String uploadDirName;
    private volatile boolean running;

    public FileTransferBCListener(Logger logger, DeliveryChannel channel, ComponentContext context,
	    FileTransferBCJBIListener jbiListener, Map<String, Properties> dirConfig, String workDir) {
	this.logger = logger;
	this.channel = channel;
	this.jbiListener = jbiListener;
	this.dirConfig = dirConfig;
	// workDir is joined as it is, so it must already end with a separator.
	this.uploadDirName = workDir + "upload" + File.separator;
    }

    public void run() {
	running = true;
	while (running) {
	    try {
		Map<String, Properties> config;
		// The scan works on a copy taken under the map's lock, so units added or removed during a
		// scan don't disturb the loop. Writers must lock dirConfig too.
		synchronized (dirConfig) {
		    config = new HashMap<String, Properties>(dirConfig);
		}
		for (Map.Entry<String, Properties> entry : config.entrySet()) {
		    // listFiles gives null when the directory is missing or unreadable. Subdirectories are
		    // skipped.
		    File[] files = new File(uploadDirName + entry.getKey()).listFiles(File::isFile);
		    if (files != null) {
			// Files are sent in path order.
			Arrays.sort(files);
			for (File file : files) {
			    sendFile(file, entry.getValue());
			}
		    }
		}
		Thread.sleep(POLL_WAIT);
	    } catch (InterruptedException e) {
		running = false;
	    } catch (RuntimeException e) {
		logger.log(Level.WARNING, "Error scanning the upload directories " + e.getMessage());
	    }
	}
    }

    /**
     * Sends a file to the service configured for its directory, then removes it; it stays when the send fails.
     */
    protected void sendFile(File file, Properties config) {
	try {
	    // The whole file is held in memory and read as UTF-8.
	    String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	    // Only a well-formed XML document goes as content. Any other file travels only as the
	    // attachment.
	    if (!isXml(file)) {
		content = null;
	    }
	    InOnly exchange = channel.createExchangeFactory().createInOnlyExchange();
	    HandleResponses.buildInMessage(exchange, content, QName.valueOf(config.getProperty("service.name", "")),
		    config.getProperty("operation.name"),
		    Collections.singleton(new DataHandler(new FileDataSource(file))));
	    // Blocks until the exchange comes back.
	    channel.sendSync(exchange);
	    jbiListener.process(exchange);
	    logger.log(Level.INFO, "File " + file.getName() + " sent to " + exchange.getService() + ": "
		    + exchange.getStatus());
	} catch (Exception e) {
	    logger.log(Level.WARNING, "Error sending the file " + file.getName() + ": " + e.getMessage());
	    return;
	}
	// A file that fails to be removed stays, so it is sent again on the next scan.
	if (!file.delete()) {
	    logger.log(Level.WARNING, "Can not remove the file " + file.getName());
	}
    }

    /**
     * Parse errors go to a DefaultHandler, which prints nothing. Every external entity resolves to
     * empty input, so parsing fetches nothing from outside.
     */
    private static boolean isXml(File file) {
	try {
	    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
	    builder.setErrorHandler(new DefaultHandler());
	    builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
	    builder.parse(file);
	    return true;
	} catch (Exception e) {
	    return false;
	}
    }

    /**
     * end the processing
     */
    public void stopProcessing() {
	// running is volatile so the polling thread sees this. The loop ends after the current scan
	// and wait.
	this.running = false;
    }
}
