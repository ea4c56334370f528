/*
 * Edits the plug-in's server administration preferences: each field editor is bound to a key from
 * PreferenceConstants in the plug-in's preference store, loads its value when the page opens and
 * writes it back on OK, after which PetalsServersView.refresh is called.
 */
package org.objectweb.petals.tools.plugin.monitor.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.objectweb.petals.tools.plugin.monitor.Activator;
import org.objectweb.petals.tools.plugin.monitor.views.PetalsServersView;

public class ESBPreferencePage extends FieldEditorPreferencePage implements
        IWorkbenchPreferencePage {

    /**
     * Default constructor
     * */
    public ESBPreferencePage() {
        super(GRID);
        // The Activator's store is the same one PreferenceInitializer fills with defaults, so
        // Restore Defaults shows those values.
        setPreferenceStore(Activator.getDefault().getPreferenceStore());
        setDescription("Paramètres d'administration des serveurs Petals:");
    }

    public void createFieldEditors() {

        // In each label the character after & becomes the keyboard mnemonic for that field.
        addField(new BooleanFieldEditor(PreferenceConstants.STOP_TRANSPORT_LAYER,
                "Arrêter la couche &transport lors de l'arrêt d'un serveur (arrêt complet)",
                getFieldEditorParent()));
        // Although the key says URL, this editor stores a local file path picked through a browse
        // dialog limited to *.xml files.
        FileFieldEditor ffe = new FileFieldEditor(PreferenceConstants.DEFAULT_SERVERS_URL,
                "&URL des serveurs par défaut:", getFieldEditorParent());
        ffe.setChangeButtonText("Parcourir");
        ffe.setFileExtensions(new String[] { "*.xml" });
        addField(ffe);
        addField(new BooleanFieldEditor(
                PreferenceConstants.DISCOVER_ONLY_STARTED_SERVERS,
                "Ne découvrir que les serveurs déjà &démarrés", getFieldEditorParent()));
        addField(new BooleanFieldEditor(PreferenceConstants.AUTO_ADD_DISCOVERED_SERVERS,
                "&Ajouter automatiquement les serveurs découverts", getFieldEditorParent()));
        addField(new BooleanFieldEditor(
                PreferenceConstants.AUTO_CONNECT_ADDED_SERVERS,
                "&Connecter automatiquement les serveurs ajoutés", getFieldEditorParent()));
        addField(new BooleanFieldEditor(
                PreferenceConstants.AUTO_MONITOR_CONNECTED_SERVERS,
                "&Monitorer automatiquement les serveurs connectés", getFieldEditorParent()));
        // This key and the later booleans other than the SHOW_ flags get no default from
        // PreferenceInitializer, so they start unchecked, false being the store's fallback for
        // booleans.
        addField(new BooleanFieldEditor(
                PreferenceConstants.AUTO_SUBSCRIBE_COMPONENTS,
                "&Abonner automatiquement les composants aux notifications",
                getFieldEditorParent()));
        // Stores a directory path picked through a directory browser.
        addField(new DirectoryFieldEditor(PreferenceConstants.COMPONENTS_DIRECTORY,
                "Répertoire des &composants:", getFieldEditorParent()));
        addField(new BooleanFieldEditor(PreferenceConstants.PARTIAL_UNINSTALL,
                "Autoriser la désinstallation &partielle des composants", getFieldEditorParent()));
        addField(new BooleanFieldEditor(PreferenceConstants.DELETE_FILES_OF_UNINSTALLED_COMPONENT,
                "&Supprimer les fichiers distants du composant lors de sa désinstallation", getFieldEditorParent()));
        addField(new BooleanFieldEditor(
                PreferenceConstants.START_INSTALLED_COMPONENTS,
                "&Démarrer les composants installés", getFieldEditorParent()));

        // The five SHOW_ flags all default to true in PreferenceInitializer.
        addField(new BooleanFieldEditor(PreferenceConstants.SHOW_BC,
                "Afficher les &Binding Components", getFieldEditorParent()));
        addField(new BooleanFieldEditor(PreferenceConstants.SHOW_SE,
                "Afficher les Service &Engines", getFieldEditorParent()));
        addField(new BooleanFieldEditor(PreferenceConstants.SHOW_SL,
                "Afficher les Shared &Librairies", getFieldEditorParent()));
        addField(new BooleanFieldEditor(PreferenceConstants.SHOW_SA,
                "Afficher les Service &Assemblies", getFieldEditorParent()));
        addField(new BooleanFieldEditor(PreferenceConstants.SHOW_SU,
                "Afficher les Service &Units", getFieldEditorParent()));

        addField(new BooleanFieldEditor(PreferenceConstants.START_ALL_EXPANDED_NODES,
                "Déployer complètement les composantes du serveur", getFieldEditorParent())); 
        
        addField(new BooleanFieldEditor(PreferenceConstants.AUTO_REPLACE_COMPONENTS,
                "Replacer automatiquement les composants par leur nouvelle version", getFieldEditorParent()));        
    }

    public void init(IWorkbench workbench) {

    }

    /**
     * The servers view is refreshed after the superclass stores the field values.
     */
    @Override
    public boolean performOk() {
        // super.performOk stores each field editor's value; its result is returned only after the
        // servers view refresh below.
        boolean result = super.performOk();
        PetalsServersView.refresh();
        return result;
    }
}
