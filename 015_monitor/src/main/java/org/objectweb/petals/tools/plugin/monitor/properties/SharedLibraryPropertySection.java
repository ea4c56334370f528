/*
 * Tabbed property section that hosts one SharedLibraryComposite. createControls builds the
 * composite, setInput hands it the selected library and refreshes it asynchronously, and
 * aboutToBeShown fills its fields directly. setInput needs createControls to have run first, since
 * it uses the composite without a null check.
 */
package org.objectweb.petals.tools.plugin.monitor.properties;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.objectweb.petals.tools.plugin.monitor.model.SharedLibrary;

public class SharedLibraryPropertySection extends AbstractPropertySection {

    private SharedLibraryComposite slc;

    @Override
    public void aboutToBeHidden() {
        super.aboutToBeHidden();
    }

    @Override
    public void aboutToBeShown() {
        if (slc != null) {
            // Fills the fields synchronously on the calling thread instead of going through the
            // asynchronous refresh.
            slc.fillFields();
        }
    }

    @Override
    public void createControls(Composite parent,
            TabbedPropertySheetPage aTabbedPropertySheetPage) {
        slc = new SharedLibraryComposite(parent, SWT.NONE);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        // The selection must be a TreeSelection whose first element is a SharedLibrary, or the
        // casts throw ClassCastException; an empty selection yields null, which leaves the
        // composite's links inert.
        SharedLibrary sl = (SharedLibrary) ((TreeSelection) selection)
                .getFirstElement();
        slc.setSharedLibrary(sl);
        refresh();
    }

    @Override
    public void refresh() {
        if (slc != null) {
            slc.refresh();
        }
    }

    @Override
    public boolean shouldUseExtraSpace() {
        // Returning true lets this section take the tab's extra vertical space, which the
        // composite's growing description area fills.
        return true;
    }

}
