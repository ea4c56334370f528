/*
 * Brings up the standard Eclipse Properties view in the workbench page of the view site given at
 * construction.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class PropertiesAction extends ViewerAction {

    private IViewSite site;
    
    public PropertiesAction(TreeViewer viewer, IViewSite site) {
        super(viewer);
        setText("Rafraichir");
        // This second setText replaces the first, so the label shown is the properties one.
        setText("Propriétés");
        setToolTipText("Accède aux propriétés du composant");
        setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/properties.gif"));
        this.site = site;
    }

    /**
     * Opens the properties view
     */
    public void run() {
        try {
            // A null site makes run do nothing; a view that fails to open is only reported on
            // standard error.
            if(site != null) {
                site.getPage().showView(IPageLayout.ID_PROP_SHEET);
            }
        } catch (PartInitException e) {
            System.err.println("Unable to open properties view ("+e.getMessage()+")");
            e.printStackTrace();
        } 
    }

}
