/*
 * Walks a received mail part by part with the recursive handlePart, returning the text body and
 * collecting everything else into the caller's set. A multipart/signed part has each signer
 * verified before its content is walked. An enveloped part is decrypted with the binding's key,
 * and the result is walked again. So a mail that is encrypted, then signed, then multipart unwraps
 * layer by layer. Failures specific to S/MIME surface as SMTPBCException.
 */
package org.objectweb.petals.binding.smtpbc.listeners;

import java.io.IOException;
import java.security.Security;
import java.util.Collection;
import java.util.Set;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.mail.smime.SMIMEEnveloped;
import org.bouncycastle.mail.smime.SMIMESigned;
import org.bouncycastle.mail.smime.SMIMEUtil;
import org.ebmwebsourcing.b2bgw.security.beans.CertificatePKCS12;
import org.objectweb.petals.binding.exception.SMTPBCException;

/**
 * Reads a received mail: its text body, its attachments; a signed mail is verified, an enveloped one decrypted
 * with the binding's key.
 */
public final class MessageHandler {

    static {
        // Registers Bouncy Castle only when no provider of that name exists yet, because the
        // verifier and the decryptor below ask for provider "BC".
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    private MessageHandler() {
    }

    /**
     * @param outAttachments
     *            receives the mail's attachments
     * @return the mail's text body, or null when it has none
     */
    public static String handleMessage(javax.mail.Message msg, CertificatePKCS12 cert, Set<DataHandler> outAttachments)
        throws MessagingException, IOException, SMTPBCException {
        // A Message is itself a Part, so the whole mail enters the same recursive walk as its
        // parts.
        return handlePart(msg, cert, outAttachments);
    }

    private static String handlePart(Part part, CertificatePKCS12 cert, Set<DataHandler> attachments)
        throws MessagingException, IOException, SMTPBCException {
        try {
            if (part.isMimeType("multipart/signed")) {
                SMIMESigned signed = new SMIMESigned((MimeMultipart) part.getContent());
                // Every signer must verify: a single failure rejects the whole mail.
                for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
                    @SuppressWarnings("unchecked")
                    Collection<X509CertificateHolder> certs = signed.getCertificates().getMatches(signer.getSID());
                    // The signer's certificate must travel inside the mail. Only the first
                    // certificate matching the signer's id is tried, and no match at all counts as
                    // a failed signature.
                    if (certs.isEmpty() || !signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC")
                        .build(certs.iterator().next()))) {
                        throw new SMTPBCException("The mail's signature doesn't verify");
                    }
                }
                // Once verified, the signed content is walked again, so its body and attachments
                // come out as for an unsigned mail.
                return handlePart(signed.getContent(), cert, attachments);
            }
            if (part.isMimeType("application/pkcs7-mime") || part.isMimeType("application/x-pkcs7-mime")) {
                // Decryption needs the binding's key, so without one an encrypted mail is refused
                // before anything is parsed.
                if (cert == null) {
                    throw new SMTPBCException("No certificate to decrypt the mail");
                }
                // The top-level mail and a nested body part need different SMIMEEnveloped
                // constructors.
                SMIMEEnveloped enveloped = part instanceof MimeMessage ? new SMIMEEnveloped((MimeMessage) part)
                    : new SMIMEEnveloped((MimeBodyPart) part);
                // Looks up the recipient entry made for the binding's own certificate; a mail
                // encrypted only for others gives null.
                RecipientInformation recipient = enveloped.getRecipientInfos()
                    .get(new JceKeyTransRecipientId(cert.getCertificate()));
                if (recipient == null) {
                    throw new SMTPBCException("The mail isn't encrypted for the binding's certificate");
                }
                MimeBodyPart decrypted = SMIMEUtil.toMimeBodyPart(recipient.getContent(
                    new JceKeyTransEnvelopedRecipient(cert.getPrivateKey()).setProvider("BC")));
                return handlePart(decrypted, cert, attachments);
            }
        } catch (SMTPBCException | MessagingException | IOException e) {
            throw e;
        } catch (Exception e) {
            throw new SMTPBCException("Error reading the S/MIME mail", e.getMessage());
        }
        if (part.isMimeType("multipart/*")) {
            MimeMultipart multipart = (MimeMultipart) part.getContent();
            String body = null;
            for (int i = 0; i < multipart.getCount(); i++) {
                Part child = multipart.getBodyPart(i);
                // Only the first child with no file name and no attachment disposition becomes the
                // body, and any later child goes to attachments whole. For example, with children
                // text, text, report.pdf, the first text is the body, and the second text and the
                // pdf are attachments. If the chosen child yields null, the next qualifying child
                // is tried.
                if (body == null && child.getFileName() == null && !Part.ATTACHMENT.equals(child.getDisposition())) {
                    body = handlePart(child, cert, attachments);
                } else {
                    attachments.add(child.getDataHandler());
                }
            }
            return body;
        }
        if (part.isMimeType("text/*")) {
            return (String) part.getContent();
        }
        // Any other single part becomes an attachment and gives no body.
        attachments.add(part.getDataHandler());
        return null;
    }
}
