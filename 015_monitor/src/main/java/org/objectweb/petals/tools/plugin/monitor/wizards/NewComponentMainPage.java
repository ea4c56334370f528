package org.objectweb.petals.tools.plugin.monitor.wizards;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.model.ComponentType;

/**
 * Page principale.
 */
public class NewComponentMainPage extends WizardPage implements ChangedWizardInterface {

    private NewComponentComposite newComponentComposite;

    /**
     * Nouvelle page de wizard de nouveau composant.
     * 
     * @param selection
     *            le wizard est ouvert depuis la sélection
     */
    public NewComponentMainPage(ISelection selection) {
        super("wizardPage");
        setTitle("Nouveau composant");
        setDescription("Cet assistant permet d'ajouter un nouveau service engine, business component ou shared library");
        setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor",
                "icons/newcomponent_wiz.png"));
    }

    /**
     * Crée la page du wizard (adoption du CommonComposite)
     * 
     * @param parent
     *            parent de cette page
     */
    public void createControl(Composite parent) {
        // The page registers as a listener so that changes in the composite call dialogChanged
        // back.
        newComponentComposite = new NewComponentComposite(parent, SWT.NONE);
        newComponentComposite.addChangedWizardListener(this);
        // Validated once on creation so the page starts out incomplete while the URL is empty.
        dialogChanged();
        setControl(newComponentComposite);
    }

    /**
     * Valide les données.
     */
    public void dialogChanged() {
        String serviceUrl = newComponentComposite.getUrl();
        // An empty URL is reported before the type, so only one message shows at a time.
        if (serviceUrl.length() == 0) {
            updateStatus("L'URL du ZIP du composant \u00e0 cr\u00e9er doit \u00eatre sp\u00e9cifi\u00e9e");
            return;
        }
        ComponentType type = newComponentComposite.getType();
        if (type == ComponentType.unknown) {
            updateStatus("Le type du ZIP (service engine, binding component ou shared library) ne peut \u00eatre d\u00e9termin\u00e9");
            return;
        }
        updateStatus(null);
    }

    /**
     * A null message clears the error and marks the page complete; any other message blocks
     * Finish.
     */
    private void updateStatus(String message) {
        setErrorMessage(message);
        setPageComplete(message == null);
    }

    /**
     * Obtient l'URL du fichier ZIP.
     * 
     * @return l'URL du fichier ZIP.
     */
    public String getUrl() {
        return newComponentComposite.getUrl();
    }

    /**
     * Obtient le type du fichier ZIP (selon son URL).
     * 
     * @return le type issu de l'URL ou <code>unknown</code> par défaut
     */
    public ComponentType getType() {
        return newComponentComposite.getType();
    }

    /**
     * Définit le nom des fichiers de composant dans la liste.
     * 
     * @param componentsFilenames
     *            nom des fichiers de composant
     */
    public void setComponentsFilenames(String[] componentsFilenames) {
        newComponentComposite.setComponentsFilenames(componentsFilenames);
    }
}
