/*
 * Sets the default values of the plug-in's preferences in the Activator's store; setDefault
 * changes only the default layer, so a value the user has saved still takes precedence.
 */
package org.objectweb.petals.tools.plugin.monitor.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.objectweb.petals.tools.plugin.monitor.Activator;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences
     * ()
     */
    public void initializeDefaultPreferences() {
        // Same store that ESBPreferencePage binds its field editors to, so these defaults are what
        // Restore Defaults brings back.
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        store.setDefault(PreferenceConstants.STOP_TRANSPORT_LAYER, true);
        store.setDefault(PreferenceConstants.DEFAULT_SERVERS_URL, "");
        // Keys not set here, such as AUTO_SUBSCRIBE_COMPONENTS or PARTIAL_UNINSTALL, fall back to
        // the store's built-in default, false for booleans.
        store.setDefault(PreferenceConstants.DISCOVER_ONLY_STARTED_SERVERS, false);
        store.setDefault(PreferenceConstants.AUTO_ADD_DISCOVERED_SERVERS, false);
        store.setDefault(PreferenceConstants.AUTO_CONNECT_ADDED_SERVERS, true);
        store.setDefault(PreferenceConstants.AUTO_MONITOR_CONNECTED_SERVERS, false);
        // All five component kinds are shown by default.
        store.setDefault(PreferenceConstants.SHOW_BC, true);
        store.setDefault(PreferenceConstants.SHOW_SE, true);
        store.setDefault(PreferenceConstants.SHOW_SA, true);
        store.setDefault(PreferenceConstants.SHOW_SL, true);
        store.setDefault(PreferenceConstants.SHOW_SU, true);        

    }

}
