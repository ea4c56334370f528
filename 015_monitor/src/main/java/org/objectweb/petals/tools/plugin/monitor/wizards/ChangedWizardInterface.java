/*
 * Callback invoked when user input in a wizard widget changes.
 */
package org.objectweb.petals.tools.plugin.monitor.wizards;

public interface ChangedWizardInterface {
	public void dialogChanged();
}
