/*
 * Shuts down and disconnects each selected PETALS server that is connected, then redraws the tree
 * once. Unconnected servers and non-server nodes are left as they are. Nothing is removed from the
 * tree.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import java.util.Iterator;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;

public class StopContainerAction extends ViewerAction {

    public StopContainerAction(TreeViewer viewer) {
        super(viewer);
        setText("Stopper");
        setToolTipText("Stoppe les serveurs PETALS sélectionnés");
    }

    @Override
    public void run() {
        ISelection selection = viewer.getSelection();
        Iterator iterator = ((IStructuredSelection) selection).toList()
                .iterator();
        while (iterator.hasNext()) {
            TreeObject tpo = (TreeObject) iterator.next();
            Object object = tpo;
            if (object instanceof PetalsServer) {
            	PetalsServer ps = (PetalsServer)object;
            	// Shutdown is sent while the server is still connected, and disconnect follows it.
            	// A server that is not connected gets neither call.
            	if (ps.isConnected()) {
	            	// shutdown the PETALS server
	            	ps.shutdown(false);
	            	// disconnect from the PETALS server
	            	ps.disconnect();
            	}
            }
		}
		refreshViewer();
	}
	
}
