/*
 * Form editor with a single NMRPage for the server carried by a PetalsServerInput. setInput titles
 * the editor from the server name, and the toolkit uses one lazily created FormColors. Saving is
 * forwarded to the page, which forwards it to its endpoint block.
 */
package org.objectweb.petals.tools.plugin.monitor.nmr;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;

/**
 * Editeur affichant la page du client NMR
 */

public class ServerNMREditor extends FormEditor {
    private FormColors formColors;

    private NMRPage nmrPage;

    public ServerNMREditor() {
        super();
    }

    /**
     * Created on the first call and marked shared, so disposing a toolkit does not dispose these
     * colors. Later calls return the same instance whatever display is passed.
     */
    FormColors getFormColors(Display display) {
        if (formColors == null) {
            formColors = new FormColors(display);
            formColors.markShared();
        }
        return formColors;
    }

    protected FormToolkit createToolkit(Display display) {
        return new FormToolkit(getFormColors(display));
    }

    protected void addPages() {
        nmrPage = new NMRPage(this);
        try {
            addPage(nmrPage);
        } catch (PartInitException e) {
            e.printStackTrace();
        }
    }

    public void doSaveAs() {
        System.out.println();
    }

    public boolean isSaveAsAllowed() {
        return true;
    }

    /**
     * super runs first so the input is stored before the part name and tooltip are taken from its
     * server.
     */
    @Override
    protected void setInput(IEditorInput input) {
        super.setInput(input);
        if (input instanceof PetalsServerInput) {

            PetalsServer server = ((PetalsServerInput) input).getServer();
            setPartName("Client NMR " + server.getName());
            setTitleToolTip("NMR de " + server.getName());

        }
    }

    public String getContributorId() {
        return this.getSite().getId();
    }

    @Override
    public void editorDirtyStateChanged() {
        super.editorDirtyStateChanged();
    }

    @Override
    public boolean isDirty() {
        return super.isDirty();
    }

    @Override
    protected void pageChange(int newPageIndex) {
        super.pageChange(newPageIndex);
    }

    /**
     * Relies on nmrPage having been set by addPages.
     */
    public void doSave(IProgressMonitor monitor) {
        nmrPage.doSave(monitor);
    }

}
