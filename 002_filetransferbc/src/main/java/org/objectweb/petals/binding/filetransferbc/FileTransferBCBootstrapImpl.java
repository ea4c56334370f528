/*
 * Implements the JBI install-time bootstrap for this binding; init only keeps the installation
 * context it receives, and every other callback does nothing or returns null.
 */
package org.objectweb.petals.binding.filetransferbc;

import javax.jbi.JBIException;
import javax.jbi.component.Bootstrap;
import javax.jbi.component.InstallationContext;
import javax.management.ObjectName;

/**
 * Bootstrap
 */
public class FileTransferBCBootstrapImpl implements Bootstrap {
    /**
     * Set by init and null before it; onInstall, onUninstall and cleanUp leave it as it is.
     */
    InstallationContext context;

    /*
     * (non-Javadoc)
     * @see
     * javax.jbi.component.Bootstrap#cleanUp()
     */
    public void cleanUp() throws JBIException {
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.jbi.component.Bootstrap#getExtensionMBeanName()
     */
    public ObjectName getExtensionMBeanName() {
	// Null tells the installer that no extension MBean is offered for install-time configuration.
	return null;
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.jbi.component.Bootstrap#init(javax.jbi.component.InstallationContext)
     */
    public void init(final InstallationContext installContext) throws JBIException {
	// The reference is stored as given, and no further setup is done with it.
	context = installContext;
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.jbi.component.Bootstrap#onInstall()
     */
    public void onInstall() throws JBIException {
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.jbi.component.Bootstrap#onUninstall()
     */
    public void onUninstall() throws JBIException {

    }
}
