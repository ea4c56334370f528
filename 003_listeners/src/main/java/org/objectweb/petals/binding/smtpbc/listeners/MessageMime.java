/*
 * Fills a MimeMessage passed in with one of three contents and returns that same message. The
 * content can be plain text or a text-plus-attachments multipart, an S/MIME signature over that
 * content, or that signature encrypted for one receiver. The private helpers stack in that order:
 * content or multipart builds the inner part, sign wraps it in multipart/signed, and
 * signedAndEnvelope encrypts the signed part. Each public method ends with saveChanges, so the
 * headers match the new content before sending.
 */
package org.objectweb.petals.binding.smtpbc.listeners;

import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.mail.smime.SMIMEEnvelopedGenerator;
import org.bouncycastle.mail.smime.SMIMESignedGenerator;
import org.ebmwebsourcing.b2bgw.security.beans.CertificatePKCS12;
import org.objectweb.petals.binding.exception.SMTPBCException;

/**
 * Builds the content of a mail to send: simple, S/MIME signed, or signed then enveloped for its receiver.
 */
public final class MessageMime {

    static {
        // Adds Bouncy Castle only when no provider named "BC" is registered yet, so loading this
        // class and MessageHandler adds it once.
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    private MessageMime() {
    }

    /**
     * The body as text, with the attachments (if any) in a multipart.
     */
    public static MimeMessage simpleMessage(MimeMessage msg, String body, Set<DataHandler> attachments)
        throws MessagingException {
        // A null or empty attachment set gives a plain UTF-8 text mail. A null body is sent as
        // empty text.
        if (attachments == null || attachments.isEmpty()) {
            msg.setText(body == null ? "" : body, "UTF-8");
        } else {
            msg.setContent(multipart(body, attachments));
        }
        msg.saveChanges();
        return msg;
    }

    /**
     * The body and attachments signed (multipart/signed) with the binding's key; its certificate and the CA's
     * travel with the signature.
     */
    public static MimeMessage signedMultipart(MimeMessage msg, CertificatePKCS12 cert, X509Certificate ca,
        String body, Set<DataHandler> attachments) throws MessagingException, SMTPBCException {
        // The multipart's own content type carries the boundary and the signing parameters, so it
        // is set on the message along with the content.
        MimeMultipart signed = sign(cert, ca, content(body, attachments));
        msg.setContent(signed, signed.getContentType());
        msg.saveChanges();
        return msg;
    }

    /**
     * The signed mail enveloped (application/pkcs7-mime) for the receiver's certificate.
     */
    public static MimeMessage signedAndEnvelope(MimeMessage msg, CertificatePKCS12 cert, X509Certificate ca,
        X509Certificate receiver, String body, Set<DataHandler> attachments)
        throws MessagingException, SMTPBCException {
        // The signature is built first and wrapped in a body part, so the receiver finds a signed
        // mail once it has decrypted.
        MimeBodyPart signed = new MimeBodyPart();
        signed.setContent(sign(cert, ca, content(body, attachments)));
        try {
            SMIMEEnvelopedGenerator generator = new SMIMEEnvelopedGenerator();
            // Only the receiver's certificate becomes a recipient, so only the matching private
            // key can open the mail.
            generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(receiver).setProvider("BC"));
            MimeBodyPart enveloped = generator.generate(signed,
                new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).setProvider("BC").build());
            // Copies the enveloped part's content and type onto the message, so the mail itself
            // becomes the encrypted part.
            msg.setContent(enveloped.getContent(), enveloped.getContentType());
            msg.saveChanges();
            return msg;
        } catch (MessagingException e) {
            throw e;
        } catch (Exception e) {
            throw new SMTPBCException("Error encrypting the mail", e.getMessage());
        }
    }

    private static MimeMultipart sign(CertificatePKCS12 cert, X509Certificate ca, MimeBodyPart content)
        throws SMTPBCException {
        // Nothing can be signed without the binding's key, and this check runs before any
        // generator is made.
        if (cert == null) {
            throw new SMTPBCException("No certificate to sign the mail");
        }
        try {
            // The binding's certificate goes first and the CA only when one is given, so a null ca
            // sends one certificate.
            List<X509Certificate> chain = new ArrayList<X509Certificate>();
            chain.add(cert.getCertificate());
            if (ca != null) {
                chain.add(ca);
            }
            SMIMESignedGenerator generator = new SMIMESignedGenerator();
            // Signs with SHA-256 over RSA, using the binding's private key, and names its
            // certificate as the signer.
            generator.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().setProvider("BC")
                .build("SHA256withRSA", cert.getPrivateKey(), cert.getCertificate()));
            generator.addCertificates(new JcaCertStore(chain));
            return generator.generate(content);
        } catch (Exception e) {
            throw new SMTPBCException("Error signing the mail", e.getMessage());
        }
    }

    private static MimeBodyPart content(String body, Set<DataHandler> attachments) throws MessagingException {
        MimeBodyPart content = new MimeBodyPart();
        // Follows the same rule as simpleMessage, but fills a body part to be signed instead of
        // the message.
        if (attachments == null || attachments.isEmpty()) {
            content.setText(body == null ? "" : body, "UTF-8");
        } else {
            content.setContent(multipart(body, attachments));
        }
        return content;
    }

    private static MimeMultipart multipart(String body, Set<DataHandler> attachments) throws MessagingException {
        MimeBodyPart text = new MimeBodyPart();
        // The text part always comes first, empty when body is null. Each attachment follows in
        // the set's iteration order, with its file name taken from its DataHandler.
        text.setText(body == null ? "" : body, "UTF-8");
        MimeMultipart multipart = new MimeMultipart();
        multipart.addBodyPart(text);
        for (DataHandler attachment : attachments) {
            MimeBodyPart part = new MimeBodyPart();
            part.setDataHandler(attachment);
            part.setFileName(attachment.getName());
            multipart.addBodyPart(part);
        }
        return multipart;
    }
}
