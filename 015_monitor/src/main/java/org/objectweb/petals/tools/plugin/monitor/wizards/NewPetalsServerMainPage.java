/*
 * Wraps the form composite in a wizard page and keeps the page's error message and completion
 * state in step with the entered URL. Each change reported by the composite reruns a validation
 * that rejects an empty URL, a URL that JMXServiceURL cannot parse, and a URL the servers view
 * already lists. The getters pass the form values through to the wizard once createControl has
 * built the form.
 */
package org.objectweb.petals.tools.plugin.monitor.wizards;

import java.net.MalformedURLException;

import javax.management.remote.JMXServiceURL;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.views.PetalsServersView;

public class NewPetalsServerMainPage extends WizardPage {

    /**
     * Set only in createControl; every getter below dereferences it, so none may be called before
     * the control exists.
     */
    private NewPetalsServerComposite container;

    /**
     * Constructor for NewPetalsServerMainPage.
     * 
     * @param selection
     */
    public NewPetalsServerMainPage(ISelection selection) {
        super("wizardPage");
        setTitle("Nouveau serveur Petals");
        setDescription("Cet assistant permet d'ajouter un nouveau serveur Petals au monitoring à partir de son URL JMX");
        setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor",
                "icons/newserver_wiz.gif"));
    }

    /**
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent) {
        container = new NewPetalsServerComposite(parent, SWT.NULL);
        // Revalidates on every change the composite reports, including edits to the URL field.
        container.addChangedWizardListener(new ChangedWizardInterface() {
            public void dialogChanged() {
                dialogHasChanged();
            }
        });
        // Runs once straight away because the composite's constructor already fired its first URL
        // change before this listener was registered.
        dialogHasChanged();
        setControl(container);
    }

    private void dialogHasChanged() {
        String serviceUrl = getServiceURLText();
        // Checks run in order and stop at the first failure, so at most one message is shown.
        if (serviceUrl.length() == 0) {
            updateStatus("L'URL du service JMX doit être spécifié");
            return;
        }
        try {
            // The parsed object is discarded; construction is used only to reject malformed text,
            // for example a string without the "service:jmx:" prefix.
            new JMXServiceURL(serviceUrl);
        } catch (MalformedURLException e) {
            updateStatus("L'URL du service JMX est mal formatée");
            return;
        }
        // checks that the URL is not already in the petals servers list
        if (PetalsServersView.getInstance() != null
                && PetalsServersView.getInstance().jmxUrlAlreadyAdded(serviceUrl)) {
            // Skipped entirely when the view has no instance, so a duplicate cannot be detected
            // then.
            updateStatus(new StringBuilder("L'URL '").append(serviceUrl)
                    .append("' a déja été ajoutée").toString());
            return;
        }
        updateStatus(null);
    }

    private void updateStatus(String message) {
        setErrorMessage(message);
        // A null message clears the error and lets the user finish; any message blocks completion.
        setPageComplete(message == null);
    }

    public String getServiceURLText() {
        return container.getUrl();
    }

    /**
     * @return the user JMX
     */
    public String getJMXUser() {
        return container.getUser();
    }

    /**
     * @return the user Password
     */
    public String getJMXPassword() {
        return container.getPassword();
    }

    /**
     * @return the server description
     */
    public String getDescription() {
        return container.getDescription();
    }

    /**
     * @return the server name
     */
    public String getServerName() {
        return container.getServerName();
    }

}
