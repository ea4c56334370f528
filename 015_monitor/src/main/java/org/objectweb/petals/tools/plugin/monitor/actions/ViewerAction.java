package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

/**
 * Classe abtraite représentant une action sur une Treeviewer raffraichissable
 *
 */
public abstract class ViewerAction extends Action {

	protected TreeViewer viewer;

	/**
	 * Constructeur d'une Action affectée à un viewer
	 * @param viewer	Viewer sur lequel l'action trigger
	 */
	public ViewerAction(TreeViewer viewer) {
		super();
		this.viewer = viewer;
	}
	

	/**
	 * Constructeur d'une action de type case à cocher affectée à un viewer
	 * @param viewer	Viewer sur lequel l'action trigger
	 * @param checked	non utilisé, l'action est toujours une case à cocher
	 */
	public ViewerAction(TreeViewer viewer, int checked) {
		// The int argument is ignored; this always builds a checkbox action with no text.
		super(null, IAction.AS_CHECK_BOX);
		this.viewer = viewer;
	}
	
	/**
	 * Default Constructor
	 */
	public ViewerAction() {
		super();
	}
	
	/**
	 * Raffraichit le viewer avec la nouvelle teneur des données
	 */
	protected void refreshViewer() {
		if (viewer != null) {
			// The refresh is posted to the UI thread with asyncExec, so neither the caller nor the
			// helper thread waits. Expanded nodes are saved and restored so the tree keeps its
			// open nodes.
			new Thread(new Runnable() {
				public void run() {
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							Object[] expandedElements = viewer.getExpandedElements();
							viewer.refresh();
							viewer.setExpandedElements(expandedElements);
						}
					});		
				}
			}).start();
		}
	}
	
	/**
	 * Raffraichit le viewer avec la nouvelle teneur des données
	 */
	protected void refresh() {
		if (viewer != null) {
			new Thread(new Runnable() {
				public void run() {
					// Unlike refreshViewer, syncExec holds the helper thread until the refresh is
					// done, but the caller still returns at once.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							Object[] expandedElements = viewer.getExpandedElements();
							viewer.refresh();
							viewer.setExpandedElements(expandedElements);
						}
					});		
				}
			}).start();
		}
	}
	
}
