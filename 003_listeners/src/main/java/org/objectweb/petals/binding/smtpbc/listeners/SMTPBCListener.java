/*
 * Polls a mailbox over IMAP or POP3 and turns each mail into a JBI message exchange, mailing any
 * response or fault back to the sender. The constructor reads the host, reply format, poll
 * interval and SMTP settings and builds a SenderMail. run connects the store, opens INBOX and
 * calls process until stopProcess clears the running flag. process passes each message to
 * manageMessage, which parses the subject as service;operation, picks the exchange pattern from
 * the endpoint's WSDL and deletes the mail once handled. The operation field is shared state:
 * findServiceOperation sets it and isInOut and the handle methods read it, so they must run after
 * it for the same mail.
 */
package org.objectweb.petals.binding.smtpbc.listeners;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.jbi.JBIException;
import javax.jbi.component.ComponentContext;
import javax.jbi.messaging.DeliveryChannel;
import javax.jbi.messaging.ExchangeStatus;
import javax.jbi.messaging.InOnly;
import javax.jbi.messaging.InOut;
import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.NormalizedMessage;
import javax.jbi.messaging.RobustInOnly;
import javax.jbi.servicedesc.ServiceEndpoint;
import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.xml.namespace.QName;

import org.ebmwebsourcing.b2bgw.security.beans.CertificatePKCS12;
import org.objectweb.petals.binding.exception.SMTPBCException;
import org.objectweb.petals.component.common.handleMessagesExchange.HandleResponses;
import org.objectweb.petals.component.common.xmlmanipulation.SourceHelper;
import org.objectweb.petals.component.common.xmlmanipulation.WSDLHelper;
import org.w3c.dom.Document;

/**
 * Class SMTPBCListener
 *
 * - Connect to mail server with protocole IMAP or POP3.
 * - Read mail inbox.
 * - Analyse subject line of mail message with this form
 *        ServiceName;operationName.
 * - Process the mail message and attachment and set in a NormalizedMessage to send 
 *   it in Nmr.
 * - Receive NM from Nmr and format to mailMessage.
 * - Generate signed or crypted mail.
 * - Send reply message to sender mail address by SMTP and delete mail message in inbox.
 * 
 *
 */
public class SMTPBCListener implements Runnable {

    /**
     * Sender address of bounce mails; manageMessage deletes mails from it without creating an
     * exchange or a reply mail. It is static and reassigned by every constructor.
     */
    static Address daemon ;

    protected ComponentContext context;
    protected DeliveryChannel channel;

    /** Mail folder used to find messages. */
    protected Folder folder;
    
    /** Operation in request mail. */
    protected String operation;
    
    /**
     * Created only when the properties are non-null; every reply, fault and service-not-found mail
     * goes through it.
     */
    protected SenderMail senderMail;
    
    /** Mail store. */
    protected Store store;
    
    /** Key Store of binding. */
    private CertificatePKCS12 bindingCertificate;
    
    /**Mail connection properties. */
    private Properties connectionProps;
	
    /**Name of mail host */
    private String host;
	
    /** Log. */
    private Logger logger;
	
	/**
	 * Value of message.type, passed to SenderMail.sendMail as the reply format (simple, signed or
	 * signedAndCrypted); any other value makes sendMail throw.
	 */
	private String mailType;
	
    /**
     * Set by run and cleared by stopProcess; the loop tests it only between polls, so a stop takes
     * effect after the current process call and sleep end.
     */
    private boolean running;
    
    /** Time between two scans. */
    private int wait;

    /**
     * With null props only the context, channel, logger and certificate are stored; host,
     * mailType, wait and senderMail stay unset.
     */
    public SMTPBCListener(Logger logger , CertificatePKCS12 cert, Properties props, ComponentContext context, DeliveryChannel channel) {
    	try {
    		daemon = new InternetAddress("MAILER-DAEMON@mail.example");
    	} catch (AddressException ae) {
    		ae.printStackTrace();
    	}
    	this.context = context;
    	this.channel = channel;
        this.logger = logger;
        this.connectionProps = props;
        this.bindingCertificate = cert;
		if (props != null) {
			host = connectionProps.getProperty("host");
			mailType = connectionProps.getProperty("message.type");
	        String str = connectionProps.getProperty("thread.wait");
	        // thread.wait must be present and numeric, or parseInt throws out of the constructor;
	        // the value is passed to Thread.sleep, so it is in milliseconds.
	        wait = Integer.parseInt(str);
			// The certificate directory ends with a separator, for example
			// installRoot/certificate/, so SenderMail can append file names to it.
			senderMail = new SenderMail(props.getProperty("host"), props.getProperty("smtp.port"), props.getProperty("from"), 
									   context.getInstallRoot() + File.separator + "certificate" + File.separator, 
									   cert , logger);
        }
    }

    /**
     * Connect the mail store to the host with protocol IMAP or POP3.
     *
     * @throws SMTPBCException
     */
    public void connectionToHost() throws SMTPBCException {
        // Any transport.protocole other than imap or pop3 leaves store unset, which gives "Error
        // open Store"; an empty port lets the store use the protocol's default port.
        try {
			String port = (String) connectionProps.get("port");
			String login = (String) connectionProps.get("login");
			String password = (String) connectionProps.get("password");
			String tranportProtocole = connectionProps.getProperty("transport.protocole");
			Properties props = new Properties();

            if (tranportProtocole.equals("imap")) {
				props.put("mail.transport.protocol", "pop3");
				// getDefaultInstance returns one session shared by the JVM, so the properties
				// given here only count when it is first created.
				Session session = Session.getDefaultInstance(props, null);
                store = session.getStore("imap");
            } else if (tranportProtocole.equals("pop3")) {
				props.put("mail.transport.protocol", "pop3");
				Session session = Session.getDefaultInstance(new Properties(), null);
                store = session.getStore("pop3");
            }
			// The host test runs after the store lookup, so an empty host is reported whatever the
			// protocol.
			if ((host == null) || host.equals("")) {
                    throw new SMTPBCException("You didn't change parameters of connection in connection.properties");             
            } else if(store == null) {
					throw new SMTPBCException("Error open Store");
			} else if ((port != null) && !port.equals("")) {
				// For example port "993" connects with connect(host, 993, login, password); a
				// non-numeric port throws NumberFormatException, which this catch does not handle.
				int portInt = Integer.parseInt(port);
				store.connect(host , portInt , login , password);
			} else {
				store.connect(host , login , password);
			}
		} catch (MessagingException e) {
            // Clearing store on a failed connect makes stopProcess skip closing it.
            store = null;
			throw new SMTPBCException("Error open Store" , e.getMessage());
		}
    }


    /**
     * Delete message from mail folder.
     *
     * @param msg message to delete
     * @return true if the message was deleted
     */
    public boolean eraseMail(Message msg) {
        // Flags the mail deleted before expunging. If expunge throws, the flag stays set and false
        // is returned; manageMessage ignores this result.
        try {
            msg.setFlag(Flags.Flag.DELETED, true);
            folder.expunge();
            return true;
        } catch (Exception folderException) {
            logger.log(Level.WARNING , "expunge fonction not supported by this host " + folderException.getMessage());
            return false;
        }
    }

    /**
     * Read the subject and find the suivant format service;opération.
     *
     * @param subject mail subject
     * @return service name
     */
    public String findServiceOperation(String subject) {
        // Reset first so an operation from an earlier mail never carries over. Example:
        // "{urn:x}Svc;doIt" gives service "{urn:x}Svc" and operation "doIt"; "Svc" leaves
        // operation null; tokens after the second are ignored; an empty subject returns null.
        String service = null;
		operation = null;
        StringTokenizer st = new StringTokenizer(
                subject
                ,";"
                );
        if (st.countTokens() > 0) {
            service = st.nextToken();
            if (st.hasMoreTokens()) {
                  operation = st.nextToken();
            }
        }
        return service;
    }

    /**
     * Returns an empty set when the message has no attachments, so it can always be passed to
     * sendMail.
     */
    public Set<DataHandler> getAttachments(NormalizedMessage nm) {
        Set<DataHandler> attachments = new HashSet<DataHandler>();

        //get all attachment name (List of all CID)
        Set attachHandler = nm.getAttachmentNames();

        Iterator iterator = attachHandler.iterator();
        //collect the dataHandler of each attachment
        while (iterator.hasNext()) {
            String attachName = (String)iterator.next();
                attachments.add(nm.getAttachment(attachName));
        }
        return attachments;
    }

    /**
     * Send Fault of messageExchange as mail to client.
     *
     * @param msg
     * @param to
     * @param subject
     */
    public void handleFault(MessageExchange msg, String to, String subject) {
        // Mails the fault content to the sender in the mailType format with subject "Re:" +
        // subject, then closes the exchange with DONE. With an ERROR status and no fault message
        // nothing is sent and the exchange gets no answer. Exceptions are only logged, so callers
        // cannot detect a failure.
        NormalizedMessage nm = msg.getFault();
        String fault = null;

        try {
            if (nm != null) {
                fault = SourceHelper.createString(nm.getContent());
                senderMail.sendMail(mailType, fault, to, "Re:" + subject, getAttachments(nm));

                msg.setStatus(ExchangeStatus.DONE);
                channel.send(msg);
            }
        } catch (Exception e) {
            logger.log(Level.WARNING , "Error handle fault " + e.getMessage());
        }
     }


    /**
     * sendSync blocks until the exchange returns. Only a DONE status gives true, and manageMessage
     * erases the mail only then, so a failed in-only mail stays in the inbox and is read again on
     * the next poll.
     */
    public boolean handleInOnlyMessage(String mailCorps, QName service, Set<DataHandler> attach)
            throws SMTPBCException {
        InOnly msg = null;
        boolean sended = false;
        try {
            msg = channel.createExchangeFactory().createInOnlyExchange();
            HandleResponses.buildInMessage(msg, mailCorps, service, operation, attach);
            channel.sendSync(msg);
            if (ExchangeStatus.DONE.equals(msg.getStatus())) {
                sended = true;
            }
        } catch (Exception ex) {
            throw new SMTPBCException(ex.getMessage());
        }
        return sended;
    }

    /**
     * An ERROR status or a fault goes to handleFault; otherwise the out content, if any, is mailed
     * back and the exchange is closed with DONE. Every exception is rethrown as SMTPBCException
     * with only its message.
     */
    public void handleInOutMessage(String mailCorps, QName service, String to, String subject, Set<DataHandler> attach)
            throws SMTPBCException {
        InOut msg = null;
        try {
            msg = channel.createExchangeFactory().createInOutExchange();
            HandleResponses.buildInMessage(msg, mailCorps, service, operation, attach);
            channel.sendSync(msg);
            //Handle Fault
            if (ExchangeStatus.ERROR.equals(msg.getStatus()) || msg.getFault() != null) {
                handleFault(msg, to, subject);
            } else { //response
                NormalizedMessage nm = msg.getMessage("out");
                String response = null;
                //reply only if there is an out message
                if (nm != null) {
                    response = SourceHelper.createString(nm.getContent());
                    senderMail.sendMail(mailType, response, to, "Re:" + subject, getAttachments(nm));
                 }
                msg.setStatus(ExchangeStatus.DONE);
                channel.send(msg);
            }
        } catch (Exception ex) {
            throw new SMTPBCException(ex.getMessage());
        }
    }

    /**
     * Returns true after a fault, whose mail is sent by handleFault, or on DONE, and false for any
     * other status.
     */
    public boolean handleRobustInOnlyMessage(String mailCorps, QName service, String to, String subject, Set<DataHandler> attach)
            throws SMTPBCException {
        RobustInOnly msg = null;
        boolean sended = false;
        try {
            msg = channel.createExchangeFactory().createRobustInOnlyExchange();
            HandleResponses.buildInMessage(msg, mailCorps, service, operation, attach);
            channel.sendSync(msg);
            ExchangeStatus status = msg.getStatus();
            if (status.equals(ExchangeStatus.ERROR) || msg.getFault() != null) {
                handleFault(msg, to, subject);
                sended = true;
            } else if(status.equals(ExchangeStatus.DONE)) {
                sended = true;
            }
        } catch (Exception ex) {
            throw new SMTPBCException(ex.getMessage());
        }
        return sended;
    }
	
	/**
	 * Requires a connected store. INBOX is opened READ_WRITE so that the DELETED flags set by
	 * eraseMail can be stored.
	 */
	public Folder loadFolder() throws SMTPBCException {
		Folder fold = null;
        try {
			fold = store.getDefaultFolder();
			if (fold == null) {
				throw new SMTPBCException("No default folder");
			}
			fold = fold.getFolder("INBOX");
			if (fold == null) {
				throw new SMTPBCException("No IMAP INBOX");
			} else {
				fold.open(Folder.READ_WRITE);
			}
	    } catch (MessagingException e) {
             throw new SMTPBCException("Error open folder" , e.getMessage());
		}
		return fold;
	}

    /**
     * Manage message that coming from inbox.
     * @param msg
     */
    public void manageMessage(Message msg) {
        String service = null;
        // erase decides at the end whether the mail is removed; it starts false, so a path that
        // never sets it leaves the mail in place.
        boolean inOut = false;
        boolean erase = false;
        QName qService = null;
        Set<DataHandler> attachments = new HashSet<DataHandler>();
        try {
            String mailCorps = MessageHandler.handleMessage(msg, bindingCertificate, attachments);
            service = findServiceOperation(msg.getSubject());

            if (service != null) {
                qService = QName.valueOf(service);
            }
            ServiceEndpoint[] endpoints = context.getEndpointsForService(qService);

            Address[] from = msg.getFrom();
            // Only the first From address is checked and used as the reply address.
            if (daemon.equals(from[0])) {
	      			erase = true;
            } else {
                // With no endpoint, the sender gets a "service not available" mail and the mail is
                // erased.
                if (endpoints.length > 0) {
                    // A mail with an endpoint but with neither a body nor attachments keeps erase
                    // false, so it stays in the inbox and comes back on every poll.
                    if ((mailCorps != null) || !attachments.isEmpty()) {
						// The pattern is taken from the first endpoint only.
						inOut = isInOut(endpoints[0]);
						if (inOut) {
							handleInOutMessage(mailCorps, qService, from[0].toString(), msg.getSubject(), attachments);
                            erase = true;
						} else {
							 erase = handleInOnlyMessage(mailCorps, qService, attachments);
						}
					}
                } else {
                    serviceNotfound(from[0].toString(), service);
                    erase = true;
                }
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING , "Error handle message " + ex.getMessage());
            // Any failure also erases the mail, so a mail that always fails is not processed again
            // on every poll.
            erase = true;
      }
        if (erase) {
            eraseMail(msg);
        }
    }

    /**
     * Process all inbox messages.
     */
    public void process() {
        // Starts as an empty array, so a missing folder or a failed getMessages gives a poll with
        // no iterations.
        Message[] msgs = new Message[0];
        // Get messages
        try {
            if (folder != null) {
                msgs = folder.getMessages();
            } else {
                logger.log(Level.WARNING , "folder isn't initialized ");
            }
        } catch (MessagingException e) {
            logger.log(Level.WARNING , "Error getting messages" + e.getMessage());
        }
        for(Message message : msgs) {
            manageMessage(message);
        }
        // A POP3 folder shows the mailbox as it was when opened and deletes the flagged mails only when
        // closed: reopen it after each poll.
        if (folder != null && "pop3".equals(connectionProps.getProperty("transport.protocole"))) {
            try {
                // close(true) removes the mails flagged by eraseMail; loadFolder then reopens
                // INBOX on the same store.
                folder.close(true);
                folder = loadFolder();
            } catch (Exception e) {
                logger.log(Level.WARNING , "Error reopening the POP3 folder " + e.getMessage());
            }
        }
	}

     /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
		// A failed connection or folder open ends run without polling. Exceptions inside a poll,
		// including an interrupted sleep, are logged and the loop goes on, so only stopProcess
		// ends it.
		running = true;
		try {
			connectionToHost();
            folder = loadFolder();

			while (running) {
	            try {
	                process();
	                Thread.sleep(wait);
	            } catch (Exception ex) {
					logger.log(Level.SEVERE , ex.getMessage() , ex);
				}
			}
		} catch (SMTPBCException e) {
			logger.log(Level.SEVERE , "Error getting parameters of connection");
		}
	 }

	 public void stopProcess() throws SMTPBCException {
		try {
			// Cleared first so the loop exits after its current iteration even if closing fails.
			running = false;
			if (folder != null) {
				if (folder.isOpen())
					folder.close(false);
			}
			if (store != null) {
				if (store.isConnected())
					store.close();
			}
	    } catch (Exception ex) {
            folder = null;
            store = null;
            throw new SMTPBCException(" Error close folder or IMAP Store" , ex.getMessage());
		}
	 }

    /**
     * Verify if operation is in-out.
     * @param endpoint
     * @return
     * @throws SMTPBCException 
     */
    protected boolean isInOut(ServiceEndpoint endpoint) throws SMTPBCException {
        // Reads the endpoint's WSDL descriptor and uses its first service name. If the descriptor
        // cannot be obtained, the warning is logged and false is returned, so the mail is handled
        // as in-only.
        Document serviceDesc = null;
        boolean found = false;
        boolean inOut = false;
		try {
			serviceDesc = context.getEndpointDescriptor(endpoint);
            QName service = null;
            try {
                service = WSDLHelper.getServiceNameFromWSDLDocument(serviceDesc)[0];
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (operation != null) {
                try {
                    found = WSDLHelper.hasOperationNamed(serviceDesc, operation, service);
                    // With an operation in the subject, the WSDL alone decides whether that
                    // operation is in-out.
                    inOut = WSDLHelper.isInOutOperation(serviceDesc, operation, service);
                } catch (Exception e) {
                    throw new SMTPBCException(e.getMessage());
                }
			} else if (!found) {
				inOut = true;
			}
		} catch (JBIException e) {
			logger.log(Level.WARNING, "fileDescriptor of endpoint " + endpoint.getEndpointName() + "not found");
		}
        return inOut;
	}

    /**
     * Send mail if service doesn't exist.
     * @param from
     * @param service
     */
   protected void serviceNotfound(String from, String service) {
        // The reply is a SOAP fault string with code "300", sent as a simple mail whatever
        // mailType is, and without attachments. A send failure is only logged.
        logger.log(Level.INFO, "SMTPBC : Service " + service + "  doesn't exist to " + from);
        String fault = SourceHelper.createSoapFault(new SMTPBCException("Service unknown"), "300");
        try {
            senderMail.sendMail("simple", fault, from, "service not available", null);
        } catch (SMTPBCException ex) {
            logger.log(Level.WARNING , ex.getMessage());
        }
    }
}
