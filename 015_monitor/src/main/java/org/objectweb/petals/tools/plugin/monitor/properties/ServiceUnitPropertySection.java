/*
 * Feeds the selected service unit into a ServiceUnitComposite on a tabbed property page.
 * createControls builds the panel, setInput hands it the selected unit and schedules a repaint,
 * and aboutToBeShown repaints it at once. refresh and aboutToBeShown skip work when the panel does
 * not exist yet.
 */
package org.objectweb.petals.tools.plugin.monitor.properties;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceUnit;

/**
 * Classe encapsulant le composite afficher dans l'onglet Propriétés d'un noeud
 * du type Service Unit.
 * 
 */
public class ServiceUnitPropertySection extends AbstractPropertySection {
    private ServiceUnitComposite suc;
    
    @Override
    public void aboutToBeHidden() {
        super.aboutToBeHidden();
    }
    
    public void aboutToBeShown() {
        if (null != suc) {
            // Runs fillFields directly, so the panel is current the moment the tab appears, unlike
            // refresh, which defers the work.
            suc.fillFields();
        }
    }
    
    public void createControls(Composite parent,
            TabbedPropertySheetPage aTabbedPropertySheetPage) {
        suc = new ServiceUnitComposite(parent, SWT.NONE);
    }
    
    @Override
    public void dispose() {
        super.dispose();
    }
    
    /**
     * The selection must be a TreeSelection whose first element is a ServiceUnit, or the casts
     * throw. createControls must have run first, because suc is used here without a null check.
     */
    public void setInput(IWorkbenchPart part, ISelection selection) {
        ServiceUnit su = (ServiceUnit) ((TreeSelection) selection)
                .getFirstElement();
        suc.setServiceUnit(su);
        refresh();
    }
    
    public void refresh() {
        if (null != suc) {
            suc.refresh();
        }
    }
    
    public boolean shouldUseExtraSpace() {
        return true;
    }
}
