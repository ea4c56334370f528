package org.objectweb.petals.tools.plugin.monitor.wizards;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.views.widgets.PetalsServersCheckTable;

/**
 * Page de sélection des serveurs cibles.
 */
public class NewComponentServersPage extends WizardPage implements ChangedWizardInterface {

    private PetalsServersCheckTable table;

    /**
     * Nouvelle page de wizard de nouveau composant.
     * 
     * @param selection
     *            le wizard est ouvert depuis la sélection
     */
    public NewComponentServersPage(ISelection selection) {
        super("wizardPage");
        setTitle("Serveurs cibles");
        setDescription("Cet assistant permet de s\u00e9lectionner sur quel(s) serveurs les composants seront d\u00e9ploy\u00e9s");
        setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor",
                "icons/newserver_wiz.gif"));
    }

    /**
     * Crée la page du wizard (tableau des serveurs)
     * 
     * @param parent
     *            parent de cette page
     */
    public void createControl(Composite parent) {
        // The table is the page control itself, and it notifies this page through the listener
        // when checks change.
        table = new PetalsServersCheckTable(parent);
        table.addChangedWizardListener(this);
        setControl(table.getPetalsServersCheckTable());
    }

    /**
     * Valide les données.
     */
    public void dialogChanged() {
        // At least one checked server is required before the page is complete.
        if (getServers().size() == 0) {
            updateStatus("Vous devez s\u00e9lectionner au moins un serveur cible");
            return;
        }
        updateStatus(null);
    }

    private void updateStatus(String message) {
        setErrorMessage(message);
        setPageComplete(message == null);
    }

    /**
     * Obtient la liste des serveurs cochés.
     * 
     * @return la liste des serveurs cochés
     */
    public List<PetalsServer> getServers() {
        return table.getCheckedServers();
    }

    /**
     * Définit la liste des serveurs.
     * 
     * @param servers
     *            liste des serveurs
     */
    public void setServers(List<PetalsServer> servers) {
        // Validation runs straight after the list is replaced, because the new list may have no
        // checked servers.
        table.setPetalsServerBeanList(servers);
        dialogChanged();
    }
}
