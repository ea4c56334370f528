/*
 * Every install hook returns at once without touching the installation context.
 * getExtensionMBeanName returns null, so no extra MBean is offered.
 */
package org.objectweb.petals.binding.smtpbc;

import javax.jbi.JBIException;
import javax.jbi.component.Bootstrap;
import javax.jbi.component.InstallationContext;
import javax.management.ObjectName;

/**
 * Bootstrap of the SMTP binding component: nothing to do at installation.
 */
public class SMTPBCBootstrap implements Bootstrap {

    public void cleanUp() throws JBIException {
    }

    public ObjectName getExtensionMBeanName() {
        return null;
    }

    public void init(final InstallationContext installContext) throws JBIException {
    }

    public void onInstall() throws JBIException {
    }

    public void onUninstall() throws JBIException {
    }
}
