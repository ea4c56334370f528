/*
 * Removes the selected nodes from the tree's content provider and then redraws the tree once. Any
 * selected PETALS server that is connected is disconnected before it is removed.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import java.util.Iterator;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;
import org.objectweb.petals.tools.plugin.monitor.providers.ViewContentProvider;

public class RemovePetalsServerAction extends ViewerAction {

	private ViewContentProvider provider;

	public RemovePetalsServerAction(TreeViewer viewer, ViewContentProvider provider) {
		super(viewer);
        setText("Supprimer");
        setToolTipText("Supprime le serveur PETALS sélectionné");
        this.provider = provider;
	}

	@Override
	public void run() {
        ISelection selection = viewer.getSelection();
        Iterator iterator = ((IStructuredSelection) selection).toList()
                .iterator();
        while (iterator.hasNext()) {
            // Every selected element must be a TreeObject, because any other type throws
            // ClassCastException here.
            TreeObject tpo = (TreeObject) iterator.next();
            Object object = tpo;
            if (object instanceof PetalsServer) {
            	PetalsServer ps = (PetalsServer)object;
            	if (ps.isConnected()) {
	            	// disconnect from the PETALS server
	            	ps.disconnect();
            	}
            }
			// Removal applies to every selected node, not only servers. A server is removed
			// whether or not it was connected, and a connected one is disconnected first.
			provider.remove(tpo);
		}
		refreshViewer();
	}

}
