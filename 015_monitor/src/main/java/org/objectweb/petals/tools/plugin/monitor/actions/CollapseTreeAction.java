/*
 * Collapses every node of the servers tree.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Replie tout l'arbre des serveurs.
 */
public class CollapseTreeAction extends ViewerAction {

	public CollapseTreeAction(TreeViewer viewer) {
		super(viewer);
		setText("Tout replier");
		setToolTipText("Replie l'arborescence des serveurs PETALS");
	}

	@Override
	public void run() {
		viewer.collapseAll();
	}
}
