package org.objectweb.petals.tools.plugin.monitor.wizards;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.utils.StringUtils;
import org.objectweb.petals.tools.plugin.monitor.views.PetalsServersView;

/**
 * <p>
 * Wizard for creating and adding a new Petals server to the Petals servers view.
 * The wizard prompts for the user credentials (if needed) the server URL, description and name
 */
public class NewPetalsServerWizard extends Wizard implements INewWizard {

    /**
     * Identifier of the wizard
     */
    public final static String ID = "org.objectweb.petals.tools.plugin.monitor.wizards.newPetalsServer";

    private NewPetalsServerMainPage page;
    private ISelection selection; // the workbench selection given when the wizard was initialized

    /**
     * Constructor for NewPetalsServerWizard.
     */
    public NewPetalsServerWizard() {
        super();
        setNeedsProgressMonitor(true);
        setWindowTitle("Ajout d\'un serveur Petals");
    }

    /**
     * Adding the page to the wizard.
     */
    @Override
    public void addPages() {
        page = new NewPetalsServerMainPage(selection);
        addPage(page);
    }

    /**
     * This method is called when 'Finish' button is pressed in the wizard. We will create an operation and run it using
     * wizard as execution context.
     */
    public boolean performFinish() {
        // Values are read from the widgets here on the UI thread, because the runnable below runs
        // on another thread and must not touch SWT widgets.
        final String serviceurl = page.getServiceURLText();
        final String jmxLogin = page.getJMXUser();
        final String jmxPassword = page.getJMXPassword();
        final String name = page.getServerName();
        final String description = page.getDescription();
        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException {
                try {
                    doFinish(serviceurl, jmxLogin, jmxPassword, name, description, monitor);
                } catch (CoreException e) {
                    throw new InvocationTargetException(e);
                } finally {
                    monitor.done();
                }
            }
        };
        try {
            // fork=true runs op outside the UI thread; cancelable=false means the
            // InterruptedException branch is not expected from a user cancel.
            getContainer().run(true, false, op);
        } catch (InterruptedException e) {
            return false;
        } catch (InvocationTargetException e) {
            // A CoreException from doFinish arrives wrapped, and its own message is shown. A null
            // message shows an empty dialog.
            Throwable realException = e.getTargetException();
            MessageDialog.openError(getShell(), "Erreur", realException.getMessage());
            return false;
        }
        return true;
    }

    /**
     * The worker method. It will add the new petals server to the view
     * 
     * @param monitor
     */
    private void doFinish(String serviceurl, String jmxLogin, String jmxPassword, String name, String description,
            IProgressMonitor monitor) throws CoreException {

        // The two progress steps are reported before any work is done, so the bar only marks the
        // steps.
        monitor.beginTask("Connecting to URL " + serviceurl, 2);
        monitor.worked(1);
        monitor.setTaskName("Adding petals server");
        monitor.worked(1);
        monitor.done();
        PetalsServersView instance = PetalsServersView.getInstance();
        // If the servers view is not open there is no instance, and the server is silently not
        // added while performFinish still returns true.
        if (instance != null) {
            PetalsServer nouveauServeur = new PetalsServer(serviceurl);
            // Empty login or password leaves the server's values unset rather than storing "".
            if(StringUtils.isNotEmpty(jmxLogin)){
                nouveauServeur.setJmxLogin(jmxLogin);
            }
            if(StringUtils.isNotEmpty(jmxPassword)){
                nouveauServeur.setJmxPassword(jmxPassword);
            }
            nouveauServeur.setName(name);
            nouveauServeur.setDescription(description);
            // the wizard page already checked that the URL is not in the list
            instance.addPetalsServer(nouveauServeur);
        }
    }

    /**
     * Stores the workbench selection.
     * 
     * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        // The selection is only stored and passed to the page, whose constructor does not use it.
        this.selection = selection;
    }

}
