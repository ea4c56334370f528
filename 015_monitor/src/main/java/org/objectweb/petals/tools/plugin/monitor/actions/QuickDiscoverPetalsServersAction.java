/*
 * Offers a quick-search toolbar entry whose run only refreshes the tree viewer, so the tree is
 * redrawn from its content provider.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class QuickDiscoverPetalsServersAction extends ViewerAction {

    public QuickDiscoverPetalsServersAction(TreeViewer viewer) {
        super(viewer);
        setText("Recherche rapide");
        setToolTipText("Ajoute tous les serveurs PETALS déclarés");
        setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/search.gif"));
    }

    /**
     * Doesn't do anything, only refresh
     */
    public void run() {
        refreshViewer();
    }

}
