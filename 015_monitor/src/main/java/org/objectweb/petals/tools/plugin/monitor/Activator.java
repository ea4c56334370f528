package org.objectweb.petals.tools.plugin.monitor;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in class of the monitor: gives the shared instance through which the preferences, the
 * preference store and the state folder are reached.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.objectweb.petals.tools.plugin.monitor";

	private static Activator plugin;

	public Activator() {
		// Also set here, so getDefault returns this instance from construction on, not only once
		// start has run.
		plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault gives null while and after the bundle stops.
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the shared instance, null before the bundle is started
	 */
	public static Activator getDefault() {
		return plugin;
	}
}
