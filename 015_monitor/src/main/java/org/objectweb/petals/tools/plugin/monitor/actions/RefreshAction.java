/*
 * Refreshes the tags of each PETALS server selected in the tree, then redraws the tree. The
 * constructor sets the label, tooltip and an icon from the plugin's icons folder, and run works on
 * the viewer's current structured selection.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import java.util.Iterator;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;

public class RefreshAction extends ViewerAction {

    public RefreshAction(TreeViewer viewer) {
        super(viewer);
        setText("Rafraichir");
        setToolTipText("Rafraichit la liste des serveurs PETALS");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/refresh.gif"));
    }

	@Override
	public void run() {
        ISelection selection = viewer.getSelection();
        Iterator iterator = ((IStructuredSelection) selection).toList()
                .iterator();
        // Only PetalsServer elements are refreshed and other nodes are skipped. An empty selection
        // goes straight to the redraw.
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof PetalsServer) {
            	// refresh the tags
                ((PetalsServer) obj).refreshTags();
            }
        }
		// The redraw happens once, after every selected server has been handled.
		refreshViewer();
	}
	
}
