/*
 * Opens the workbench preferences dialog on the plugin's own preference page, using the shell
 * given at construction as its parent.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Opens preferences dialog
 * 
 */
public class PreferencesAction extends ViewerAction {

    private Shell shell;

    public PreferencesAction(TreeViewer viewer, Shell shell) {
        super(viewer);
        setText("Préférences");
        setToolTipText("Accède aux préférences de l'ESB");
        this.shell = shell;
    }

    public void run() {
        // The page id picks the page shown first; a null list of displayed ids leaves every
        // preference page available, and the last null passes no data to the page.
        PreferenceDialog propertyDialog = PreferencesUtil
                .createPreferenceDialogOn(this.shell,
                        "org.objectweb.petals.tools.plugin.monitor", null, null);
        propertyDialog.open();
    }

}
