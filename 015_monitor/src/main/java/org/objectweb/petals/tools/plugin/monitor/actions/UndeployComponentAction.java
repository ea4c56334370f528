/*
 * Undeploys each selected service-interface element of a tree viewer and removes it from its
 * server's model. It then refreshes the assembly and unit property panels where they exist, and
 * refreshes the viewer last.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.model.ComponentParent;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceInterface;
import org.objectweb.petals.tools.plugin.monitor.properties.ServiceAssemblyComposite;
import org.objectweb.petals.tools.plugin.monitor.properties.ServiceUnitComposite;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;

/**
 * Replie (undeploy) l'élément sélectionné
 */
public class UndeployComponentAction extends ViewerAction {
	
	/**
	 * Constructeur de l'action
	 * @param viewer	Viewer sur laquelle l'action est active
	 */
	public UndeployComponentAction(TreeViewer viewer) {	
		super(viewer);
		setText("Replier");
		setDescription("Replie le composant sélectionné");
	}

	public void run() {
		ISelection selection = viewer.getSelection();
		for (Object obj : ((IStructuredSelection)selection).toList()) {
			TreeObject too = (TreeObject) obj;
			if (too instanceof ServiceInterface) {
				// Any exception from undeploy, from the ComponentParent cast, from removal or from
				// a panel refresh ends the work on that element, and the loop moves on to the next
				// one.
				try {
					((ServiceInterface) too).undeploy();
					((ComponentParent) too).getServer().remove((ComponentParent) too);
					// getInstance can return null, so each panel is refreshed only when an
					// instance exists.
					if (ServiceAssemblyComposite.getInstance() != null) {
						ServiceAssemblyComposite.getInstance().refresh();
					}
					if (ServiceUnitComposite.getInstance() != null) {
						ServiceUnitComposite.getInstance().refresh();
					}
				} catch (Exception ignore) {
				}
			}
		}
		// The viewer refresh still runs when some elements failed, because their exceptions are
		// caught inside the loop.
		refreshViewer();
	}

}
