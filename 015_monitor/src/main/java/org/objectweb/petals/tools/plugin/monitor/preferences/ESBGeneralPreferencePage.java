/*
 * Supplies a general preference page for the Petals ESB that lays field editors out in a grid but
 * creates none and, unlike ESBPreferencePage, sets no preference store, so it shows only its
 * description.
 */
package org.objectweb.petals.tools.plugin.monitor.preferences;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ESBGeneralPreferencePage extends FieldEditorPreferencePage implements
        IWorkbenchPreferencePage {

    /**
     * Default constructor
     * */
    public ESBGeneralPreferencePage() {
        super(GRID);
        setDescription("Paramètres généraux pour l'ESB Petals");
    }

    @Override
    protected void createFieldEditors() {

    }

    @Override
    public boolean performOk() {
        boolean result = super.performOk();
        return result;
    }

    public void init(IWorkbench workbench) {

    }
}
