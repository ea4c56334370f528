package org.objectweb.petals.tools.plugin.monitor.wizards;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.objectweb.petals.tools.plugin.monitor.model.ComponentParent;
import org.objectweb.petals.tools.plugin.monitor.model.ComponentType;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.views.PetalsServersView;

/**
 * Assistant de création d'un nouveau service engine, binding component ou
 * shared library.
 */
public class NewComponentWizard extends Wizard implements INewWizard {

    private NewComponentMainPage componentPage;

    private NewComponentServersPage serversPage;

    private ISelection selection;

    private String url;

    private ComponentType type;

    private List<PetalsServer> servers;

    /**
     * Constructor for NewComponentWizard.
     */
    public NewComponentWizard() {
        super();
        setNeedsProgressMonitor(true);
        setWindowTitle("Ajout d'un nouveau composant");
    }

    /**
     * Ajout des pages au wizard.
     */
    @Override
    public void addPages() {
        // The servers page is added first, so targets are picked before the component.
        serversPage = new NewComponentServersPage(selection);
        addPage(serversPage);
        componentPage = new NewComponentMainPage(selection);
        addPage(componentPage);
    }

    /**
     * This method is called when 'Finish' button is pressed in the wizard. The
     * component is installed on every checked server.
     */
    public boolean performFinish() {
        // Données de l'utilisateur
        url = componentPage.getUrl();
        type = componentPage.getType();
        servers = serversPage.getServers();

        // Servers are handled in order and the loop stops at the first failure; servers already
        // installed keep their component, and the wizard stays open.
        for (PetalsServer ps : servers) {
            try {
                // The URL is built again for each server, so a malformed URL fails on the first
                // one.
                ComponentParent component = ps.install(new URL(url));
                if (component != null) {
                    ps.add(component);
                } else {
                    MessageDialog.openError(getShell(), "Installation composant",
                        "Impossible d'installer le composant depuis l'URL '" + url + "' sur le serveur '" + ps + "'");
                    return false;
                }
            } catch (MalformedURLException e) {
                MessageDialog.openError(getShell(), "Installation composant",
                    "Impossible d'installer le composant depuis l'URL '" + url + "' sur le serveur '" + ps + "' ("
                            + e.getMessage() + ")");
                return false;
            }
        }
        // The view refreshes only when every server installed the component.
        PetalsServersView.refresh();
        return true;
    }

    /**
     * We will accept the selection in the workbench to see if we can initialize
     * from it.
     * 
     * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection sel) {
        this.selection = sel;
    }

    /**
     * Obtient l'URL du fichier ZIP.
     * 
     * @return l'URL du fichier ZIP.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Obtient le type du fichier ZIP (selon son URL).
     * 
     * @return le type issu de l'URL ou <code>unknown</code> par défaut
     */
    public ComponentType getType() {
        return type;
    }

    /**
     * Définit le nom des fichiers de composant dans la liste.
     * 
     * @param componentsFilenames
     *            nom des fichiers de composant
     */
    public void setComponentsFilenames(String[] componentsFilenames) {
        componentPage.setComponentsFilenames(componentsFilenames);
    }

    /**
     * Définit la liste des serveurs.
     * 
     * @param servers
     *            liste des serveurs
     */
    public void setServers(List<PetalsServer> servers) {
        serversPage.setServers(servers);
    }

    /**
     * Obtient la liste des serveurs cochés.
     * 
     * @return la liste des serveurs cochés
     */
    public List<PetalsServer> getServers() {
        return serversPage.getServers();
    }

    /**
     * Identifiant du wizard.
     */
    public static final String ID = "org.objectweb.petals.tools.plugin.monitor.wizards.newComponent";

}
