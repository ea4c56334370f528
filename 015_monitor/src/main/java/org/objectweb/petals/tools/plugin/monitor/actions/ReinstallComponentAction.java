/*
 * Reinstalls a component by running a caller-supplied stop action and then a start action.
 * Afterwards it refreshes the shared component properties view if an instance of it exists.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.properties.PetalsComponentComposite;

public class ReinstallComponentAction extends ViewerAction {
	
	/**
	 * These actions are given, not created, so what they act on is set by whoever builds this
	 * action.
	 */
	private Action start, stop;

	public ReinstallComponentAction(TreeViewer viewer, Action startAction, Action stopAction) {
		super(viewer);
		setText("Réinstaller");
		setDescription("Réinstalle le composant sélectionné");
        this.start = startAction;
        this.stop = stopAction;
	}

	@Override
	public void run() {
		stop.run();
		start.run();
        // refresh the PETALS component view
        if (PetalsComponentComposite.getInstance() != null) {
            PetalsComponentComposite.getInstance().refresh();
        }
	}

}
