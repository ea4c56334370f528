package org.objectweb.petals.binding.smtpbc.listeners;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.ebmwebsourcing.b2bgw.security.beans.CertificatePKCS12;
import org.objectweb.petals.binding.exception.SMTPBCException;

/**
 * Class SenderMail
 *
 * - Generate and Send ( simple, signed, signed and crypted ) mail with attachment(if given) 
 *   to mail adress by SMTP protocol.
 *
 * 
 */
public class SenderMail {
	
	/** CA Certificate for signature and message to sent. */
	private X509Certificate caCert;
	
	/** Certificate, key and keyStore of BC used to sent message. */
	private CertificatePKCS12 cert;
	
	/** Certificate path. */
	private String certificatePath;
	
	/** Sender Mail. */
	private String from;

	/** Host Mail to send message. */
	private String host;

	/** SMTP port of the host (the SMTP default, 25, when empty). */
	private String port;
	
	private Logger logger;
	
	/** Mail session. */
	private Session session;
	
	private Transport trans;
		
	/**
	 * initialization runs here, so the CA certificate is read once per instance.
	 */
	public SenderMail(String host, String port, String from, String certificatePath, CertificatePKCS12 cert , Logger logger) {
		this.certificatePath = certificatePath;
		this.cert = cert;
		this.host = host;
		this.port = port;
		this.from = from;
		this.logger = logger;
		initialization();
	}
	
	
	/**
	 * Session.getInstance gives this sender its own session, holding only the SMTP host and port.
	 * The port is left unset when empty.
	 */
	public void initialization() {	
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		if (port != null && !port.equals("")) {
			props.put("mail.smtp.port", port);
		}
		session = Session.getInstance(props, null);

		session.setDebug(false);
		
		try {
			trans = session.getTransport("smtp");
		} catch (NoSuchProviderException e) {
			logger.log(Level.SEVERE , e.getMessage());
		}

		//load CACertificate
		caCert = loadCACertificate();	  
	}
	
	/**
	* Load CA Certificate.
	* 
	* @return caCert X509Certificate
	*/
	public X509Certificate loadCACertificate() {
		try {
		    CertificateFactory cf = CertificateFactory.getInstance("X.509");
		    // certificatePath must end with a separator, because "ca.crt" is appended without one.
		    return (X509Certificate)cf.generateCertificate(new FileInputStream(certificatePath + "ca.crt"));
		} catch (CertificateException e) {
	        logger.log(Level.WARNING , "Impossible to load certificate " + e.getMessage());
		} catch (FileNotFoundException e) {
	        logger.log(Level.WARNING , "Autority Certificate file not found " + e.getMessage());
		}
		return null;
	}
	
	/**
	 * Load the certificate of receiver.
	 * 
	 * @param fileName certificate file name
	 * @return receiptCert X509Certificate
	 * @throws SMTPBCException
	 */
	public X509Certificate loadReceiverCertificate(String fileName) throws SMTPBCException {
		X509Certificate receiptCert = null;
		try {
		    CertificateFactory cf = CertificateFactory.getInstance("X.509");
		    receiptCert = (X509Certificate)cf.generateCertificate(new FileInputStream(certificatePath + File.separator + fileName));
		} catch (CertificateException e) {
			throw new SMTPBCException("Impossible to load receiver certificate " , e.getMessage());
		} catch (FileNotFoundException e) {
			throw new SMTPBCException("Receiver certificate file not found " , e.getMessage());
		}
		return receiptCert;
	}
	
	/**
	* Generate mail to send. 
	* 
	* @param type simple or signed or signedAndCrypted
	* @param msgBody mail corps
	* @param to receiver
	* @param subject mail subject
	* @param attachments attachments
	* @throws SMTPBCException
	*/
	public void sendMail(String type, String msgBody, String to, String subject, Set<DataHandler> attachments) throws SMTPBCException {
		// Recipient and subject are optional, but "from" must be a valid address. type must be
		// exactly "simple", "signed" or "signedAndCrypted".
		Message message = new MimeMessage(session);

		try {
			if(to != null) {
				message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
			}
			message.setFrom(new InternetAddress(from));
			if(subject != null) {
				message.setSubject(subject);
			}
			
			if("simple".equals(type)){
				//create simple message; attachment can be send 
				message = MessageMime.simpleMessage((MimeMessage)message, msgBody, attachments);
			} else if("signed".equals(type)){
				//create signed message
				message = MessageMime.signedMultipart((MimeMessage)message, cert, caCert, msgBody, attachments);
			} else if("signedAndCrypted".equals(type)){
				//create signedAndCrypted message
				message =  MessageMime.signedAndEnvelope((MimeMessage)message, cert, caCert, loadReceiverCertificate("externalServiceCertificate.csr"), msgBody, attachments);
			} else {
				message = null;
			}
			// A null from any builder is rejected here too, so no connection is opened for it.
			if (message == null) {
				throw new SMTPBCException("Message type isn't validate. Validate Types  : simple , signed , signedAndCrypted");
			}
			transport(message);
		} catch (AddressException e) {
			throw new SMTPBCException("Error in address mail " + e.getMessage());
		} catch (MessagingException e) {
			throw new SMTPBCException(e.getMessage());
		}
	}
	
	/**
	 * Send message to receiver.
	 * @param msg message to send
	 */
	public void transport(Message msg) throws SMTPBCException {
		// Each message opens its own connection. finally closes it even when sending fails, and
		// saveChanges updates the headers before sending.
		try {
			trans.connect();
			try {
				msg.saveChanges();
				trans.sendMessage(msg, msg.getAllRecipients());
			} finally {
				trans.close();
			}
		} catch (MessagingException e) {
			throw new SMTPBCException(e.getMessage());
		}
	}
}
