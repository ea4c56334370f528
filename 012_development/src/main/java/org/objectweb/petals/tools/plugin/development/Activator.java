package org.objectweb.petals.tools.plugin.development;

import java.util.ResourceBundle;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The development plug-in: its id, shared instance, preference store and resource bundle.
 */
public class Activator extends AbstractUIPlugin {

    /** The plug-in id, the bundle's symbolic name. */
    public static final String PLUGIN_ID = "org.objectweb.petals.tools.plugin.development"; //$NON-NLS-1$

    /**
     * Set only between start and stop, and null otherwise.
     */
    private static Activator plugin;

    private ResourceBundle resourceBundle;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Published after super.start, so getDefault never hands out a plug-in that is only half
        // started.
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared before super.stop, so callers see null rather than a plug-in that is stopping.
        plugin = null;
        super.stop(context);
    }

    /**
     * @return the shared instance
     */
    public static Activator getDefault() {
        return plugin;
    }

    /**
     * @return the display of the current thread, or the default display
     */
    public static Display getStandardDisplay() {
        // getCurrent is null off the UI thread; the default display is used then.
        Display display = Display.getCurrent();
        if (display == null) {
            display = Display.getDefault();
        }
        return display;
    }

    /**
     * @return the plug-in's resource bundle (labels of the editor actions)
     */
    public ResourceBundle getResourceBundle() {
        // Loaded on first use and kept. getBundle throws MissingResourceException if the bundle is
        // absent.
        if (this.resourceBundle == null) {
            this.resourceBundle = ResourceBundle.getBundle(PLUGIN_ID + ".PluginResources"); //$NON-NLS-1$
        }
        return this.resourceBundle;
    }
}
