/*
 * Form page that shows the NMR endpoints of one server by delegating to a ScrolledEndpointBlock.
 * Content creation, title update, refresh, dirty state and save all forward to that block.
 */
package org.objectweb.petals.tools.plugin.monitor.nmr;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.configure.CommonPage;

/**
 * Page de l'éditeur visualisant le client NMR
 */

public class NMRPage extends CommonPage {

    private ScrolledEndpointBlock block;

    /**
     * The block is built after super because its constructor reads this page's server and editor
     * input.
     */
    public NMRPage(FormEditor formEditor) {
        super(formEditor, "nmrClient", "NMR");
        block = new ScrolledEndpointBlock(this);
    }

    @Override
    protected void createFormContent(IManagedForm managedForm) {

        super.createFormContent(managedForm);
        form.setBackgroundImage((AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor",
                "icons/form_banner.gif")).createImage());

        block.createContent(managedForm);

        // Called after the block's widgets exist. It sets the form title from the server name and
        // then asks the block to update.
        updatePage();
    }

    @Override
    public void updatePage() {
        form.setText("Client NMR du serveur " + server.getName());

        block.update();
    }

    public void refresh() {
        block.refresh();
    }

    public boolean isDirty() {
        return block.isDirty();
    }

    public void doSave(IProgressMonitor monitor) {
        block.doSave(monitor);
    }
}
