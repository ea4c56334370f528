/*
 * Plugs the component panel into a tabbed property page. createControls builds the panel, setInput
 * hands it the selected tree element and refreshes it, and showing the section refills it at once.
 */
package org.objectweb.petals.tools.plugin.monitor.properties;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;

/**
 * Property section showing a Petals component.
 */
public class PetalsComponentPropertySection extends AbstractPropertySection {

    private PetalsComponentComposite bcc;

    @Override
    public void aboutToBeHidden() {
        super.aboutToBeHidden();
    }

    /**
     * Fills synchronously, unlike refresh, so the section shows current data as soon as it
     * appears.
     */
    public void aboutToBeShown() {
        if (this.bcc != null) {
            this.bcc.fillFields();
        }
    }

    /**
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.views.properties.tabbed.ISection#createControls(org.eclipse.swt.widgets.Composite,
     *      org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
     */
    public void createControls(final Composite parent,
            final TabbedPropertySheetPage aTabbedPropertySheetPage) {
        this.bcc = new PetalsComponentComposite(parent, SWT.NONE);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Returns true because the section should use the space given to the
     * properties view.
     * 
     * @return boolean true.
     */
    public boolean shouldUseExtraSpace() {
        return true;
    }

    /**
     * Expects createControls to have run and a TreeSelection whose first element is a
     * PetalsComponent; any other selection fails on the casts. An empty selection sets a null
     * component.
     */
    public void setInput(final IWorkbenchPart part, final ISelection selection) {
        final PetalsComponent ps = (PetalsComponent) ((TreeSelection) selection)
                .getFirstElement();
        this.bcc.setPetalsComponent(ps);
        refresh();

    }

    /**
     * Goes through the panel's asynchronous refresh; before createControls has run it does
     * nothing.
     */
    public void refresh() {
        if (this.bcc != null) {
            this.bcc.refresh();
        }
    }
}
