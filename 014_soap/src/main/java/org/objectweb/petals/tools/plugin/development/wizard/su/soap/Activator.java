package org.objectweb.petals.tools.plugin.development.wizard.su.soap;

import org.eclipse.core.runtime.Plugin;

/**
 * The SOAP service unit customization plug-in; its class loader supplies the jbi.xml template.
 */
public class Activator extends Plugin {

    /** The plug-in id, the bundle's symbolic name. */
    public static final String PLUGIN_ID = "org.objectweb.petals.tools.plugin.development.wizard.su.soap"; //$NON-NLS-1$

    /**
     * Null until the platform creates the plug-in. Each construction replaces it.
     */
    private static Activator plugin;

    public Activator() {
        plugin = this;
    }

    /**
     * @return the shared instance
     */
    public static Activator getDefault() {
        return plugin;
    }
}
