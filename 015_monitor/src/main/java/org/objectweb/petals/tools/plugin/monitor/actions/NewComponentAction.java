package org.objectweb.petals.tools.plugin.monitor.actions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;
import org.objectweb.petals.tools.plugin.monitor.providers.ViewContentProvider;
import org.objectweb.petals.tools.plugin.monitor.wizards.NewComponentWizard;

/**
 * NewComponentAction called by the contextual menu on a PETALS server If a
 * connected PETALS server is selected, only this one will accept the new
 * component If no connected PETALS server is selected, all the servers will
 * accept the new component
 * 
 */
public class NewComponentAction extends ViewerAction {

    private IViewSite site;

    /**
     * Keep the history of the installed URLs for auto-completion of install
     * action
     */
    protected List<String> history = new ArrayList<String>();

    /**
     * Constructor
     * 
     * @param viewer
     */
    public NewComponentAction(TreeViewer viewer, IViewSite site) {
        super(viewer);
        setText("Nouveau");
        setToolTipText("Ajoute un nouveau composant");
        setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
                "org.objectweb.petals.tools.plugin.monitor", "icons/new_component.gif"));
        this.site = site;
    }

    /**
     * Creates a new wizard and fills it with the server
     */
    public void run() {
        // Getting the servers selected and filling the installer servers list
        ISelection selection = viewer.getSelection();
        // Selected servers that are connected become the install targets.
        List<?> list = ((IStructuredSelection) selection).toList();
        @SuppressWarnings("rawtypes")
        Iterator itValues = list.iterator();
        List<PetalsServer> servers = new ArrayList<PetalsServer>();
        while (itValues.hasNext()) {
            TreeObject too = (TreeObject) itValues.next();
            if (too instanceof PetalsServer
                    && ((PetalsServer) too).isConnected()) {
                servers.add((PetalsServer) too);
            }
        }
        // With no connected server selected, every server at the tree root is offered, connected
        // or not.
        if (servers.size() == 0) {
            for (TreeObject too : ((ViewContentProvider) viewer
                    .getContentProvider()).getChildren(null)) {
                if (too instanceof PetalsServer) {
                    servers.add((PetalsServer) too);
                }
            }
        }
        // Opening the installer
        NewComponentWizard wizard = new NewComponentWizard();
        wizard.init(site.getWorkbenchWindow().getWorkbench(),
                (IStructuredSelection) viewer.getSelection());
        WizardDialog dialog = new WizardDialog(site.getShell(), wizard);
        // The dialog is created before the history and servers are handed to the wizard, and
        // opened after.
        dialog.create();
        // History holds each URL once, in first-use order, and lives only as long as this action
        // instance.
        wizard.setComponentsFilenames(history.toArray(new String[history.size()]));
        wizard.setServers(servers);
        int returnCode = dialog.open();
        if (returnCode == Window.OK) {
            String newName = wizard.getUrl();
            // The URL is recorded before it is parsed, so it stays in history even if malformed.
            if (!history.contains(newName)) {
                history.add(newName);
            }
            // The wizard has installed the component on its checked servers when it finished.
        }
        // The viewer refreshes even when the wizard is cancelled.
        refreshViewer();
    }
}
