/*
 * Restarts a component by running the caller-supplied stop action and then the start action. It
 * then refreshes the component properties view if an instance exists.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.properties.PetalsComponentComposite;

public class RestartComponentAction extends ViewerAction {
	
	private Action start, stop;

	public RestartComponentAction(TreeViewer viewer, Action start, Action stop) {
		super(viewer);
		setText("Redémarrer");
		setDescription("Redémarre le composant sélectionné");
        this.start = start;
        this.stop = stop;
	}

	@Override
	public void run() {
		// Stop runs before start, and this order is what turns the pair into a restart.
		stop.run();
		start.run();
        // refresh the PETALS component view
        if (PetalsComponentComposite.getInstance() != null) {
            PetalsComponentComposite.getInstance().refresh();
        }
	}

}
