/*
 * Expands every node of the servers tree.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Deplie tout l'arbre des serveurs.
 */
public class ExpandTreeAction extends ViewerAction {

	public ExpandTreeAction(TreeViewer viewer) {
		super(viewer);
		setText("Tout déplier");
		setToolTipText("Déplie l'arborescence des serveurs PETALS");
	}

	@Override
	public void run() {
		viewer.expandAll();
	}
}
