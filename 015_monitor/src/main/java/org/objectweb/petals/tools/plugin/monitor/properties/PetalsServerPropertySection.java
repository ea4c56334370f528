/*
 * Plugs PetalsServerComposite into a tabbed property page. createControls builds the panel.
 * setInput takes the first element of the tree selection as the server and refreshes, and
 * aboutToBeShown refills the fields. Every method that uses the panel checks it for null first, so
 * calls made before createControls do nothing.
 */
package org.objectweb.petals.tools.plugin.monitor.properties;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;

public class PetalsServerPropertySection extends AbstractPropertySection {

    private PetalsServerComposite psc;

    @Override
    public void aboutToBeHidden() {
        super.aboutToBeHidden();
    }

    public void aboutToBeShown() {
        if (psc != null) {
            psc.fillFields();
        }
    }

    public void createControls(Composite parent,
            TabbedPropertySheetPage aTabbedPropertySheetPage) {
        psc = new PetalsServerComposite(parent, SWT.NONE);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    public void setInput(IWorkbenchPart part, ISelection selection) {
        if (psc != null) {
            // The selection must be a TreeSelection whose first element is a PetalsServer, or the
            // casts throw. An empty selection yields null, and the panel then keeps its previous
            // values.
            PetalsServer ps = (PetalsServer) ((TreeSelection) selection)
                    .getFirstElement();
            psc.setPetalsServer(ps);
            refresh();
        }
    }

    public void refresh() {
        if (psc != null) {
            psc.refresh();
        }
    }

    /**
     * Asks the tabbed page to give this section any leftover height, which lets the description
     * area grow.
     */
    public boolean shouldUseExtraSpace() {
        return true;
    }
}
