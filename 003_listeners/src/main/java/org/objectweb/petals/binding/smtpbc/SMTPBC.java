/*
 * Runs the SMTP binding as a JBI component that is also its own life cycle. init stores the
 * context, builds the logger and the service unit manager, then loads the settings and the
 * optional key. start hands these, with the delivery channel, to a new listener on its own thread,
 * and stop asks that listener to end. Service descriptions and unit deployments go to the one
 * PetalsServiceUnitManager built in init. The container must call init before start and start
 * before stop, since each step uses what the step before stored.
 */
package org.objectweb.petals.binding.smtpbc;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jbi.JBIException;
import javax.jbi.component.Component;
import javax.jbi.component.ComponentContext;
import javax.jbi.component.ComponentLifeCycle;
import javax.jbi.component.ServiceUnitManager;
import javax.jbi.messaging.MessageExchange;
import javax.jbi.servicedesc.ServiceEndpoint;
import javax.management.ObjectName;

import org.ebmwebsourcing.b2bgw.security.beans.CertificatePKCS12;
import org.objectweb.petals.binding.exception.SMTPBCException;
import org.objectweb.petals.binding.smtpbc.listeners.SMTPBCListener;
import org.objectweb.petals.component.common.logging.ComponentLogger;
import org.objectweb.petals.component.common.serviceunitmanager.manager.PetalsServiceUnitManager;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * SMTP binding component: reads its settings from connection.properties at its install root and its key from
 * certificate/binding.p12 (password: setting certificate.password), and runs an SMTPBCListener thread that
 * polls the mailbox while the component is started.
 */
public class SMTPBC implements Component, ComponentLifeCycle {

    private ComponentContext context;

    private Logger logger;

    private PetalsServiceUnitManager suManager;

    private Properties props;

    /**
     * Stays null when binding.p12 is absent, and the listener then receives null.
     */
    private CertificatePKCS12 certificate;

    /**
     * Replaced on each start; stop reaches it through this field.
     */
    private SMTPBCListener listener;

    public ObjectName getExtensionMBeanName() {
        return null;
    }

    public ComponentLifeCycle getLifeCycle() {
        return this;
    }

    public Document getServiceDescription(final ServiceEndpoint endpoint) {
        return suManager.getServiceDescription(endpoint);
    }

    public ServiceUnitManager getServiceUnitManager() {
        return suManager;
    }

    public boolean isExchangeWithConsumerOkay(final ServiceEndpoint endpoint, final MessageExchange exchange) {
        // Every exchange is accepted, whatever the endpoint or exchange.
        return true;
    }

    public boolean isExchangeWithProviderOkay(final ServiceEndpoint endpoint, final MessageExchange exchange) {
        return true;
    }

    /**
     * No endpoint reference is resolved: every fragment gives null.
     */
    public ServiceEndpoint resolveEndpointReference(final DocumentFragment fragment) {
        return null;
    }

    public void init(final ComponentContext context) throws JBIException {
        this.context = context;
        Logger log = context.getLogger("", null);
        // Besides the container logger's name and resource bundle, the wrapper gets the component
        // name.
        logger = new ComponentLogger(log, log.getName(), log.getResourceBundleName(), context.getComponentName());
        suManager = new PetalsServiceUnitManager(context, logger);
        String root = context.getInstallRoot() + File.separator;
        props = new Properties();
        // try-with-resources closes the file even when load fails. Any failure, a missing file
        // included, stops init with a JBIException, so start never runs without settings.
        try (InputStream in = new FileInputStream(root + "connection.properties")) {
            props.load(in);
        } catch (Exception e) {
            throw new JBIException("Cannot read " + root + "connection.properties: " + e.getMessage(), e);
        }
        File p12 = new File(root + "certificate" + File.separator + "binding.p12");
        if (p12.exists()) {
            try {
                // A missing certificate.password setting gives an empty password. A file that
                // exists but won't load stops init.
                certificate = new CertificatePKCS12(p12.getPath(), props.getProperty("certificate.password", ""));
            } catch (Exception e) {
                throw new JBIException("Cannot load the certificate " + p12 + ": " + e.getMessage(), e);
            }
        } else {
            // A missing key is not an error: init goes on, and certificate stays null.
            logger.log(Level.WARNING, "No certificate " + p12 + ": only simple mails can be sent");
        }
        logger.log(Level.INFO, "init");
    }

    public void start() throws JBIException {
        // Each start builds a new listener from the settings and key that init loaded.
        listener = new SMTPBCListener(logger, certificate, props, context, context.getDeliveryChannel());
        new Thread(listener, context.getComponentName() + "-mail listener thread").start();
        logger.log(Level.INFO, "start");
    }

    public void stop() throws JBIException {
        try {
            // Uses the listener made by start. Its SMTPBCException comes back wrapped in a
            // JBIException.
            listener.stopProcess();
        } catch (SMTPBCException e) {
            throw new JBIException(e);
        }
        logger.log(Level.INFO, "stop");
    }

    public void shutDown() throws JBIException {
        logger.log(Level.INFO, "shutDown");
    }
}
