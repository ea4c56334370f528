/*
 * Makes the component tree a copy-only drop target for text or file lists. `dropAccept` refuses
 * the drop when no data type is offered or when the target item's server is not connected. On
 * drop, the target item must be a `ComponentParent`, which yields its `PetalsServer`. Each dropped
 * string is then treated as a file path, installed on that server, and added to its tree node.
 */
package org.objectweb.petals.tools.plugin.monitor.dnd;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.objectweb.petals.tools.plugin.monitor.model.ComponentParent;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;

public class ComponentDropTarget extends DropTargetAdapter {

	private TreeViewer viewer;

	public ComponentDropTarget(TreeViewer viewer) {
		this.viewer = viewer;

		int operations = DND.DROP_COPY;
		// Only copy is offered, and `dragEnter` forces copy as well.
		DropTarget target = new DropTarget(viewer.getControl(), operations);

		// Receive data in Text or File format
		TextTransfer textTransfer = TextTransfer.getInstance();
		FileTransfer fileTransfer = FileTransfer.getInstance();
		// `TextTransfer` delivers a single `String`, while `FileTransfer` delivers a `String[]` of
		// paths; `drop` handles both.
		Transfer[] types = new Transfer[] { textTransfer, fileTransfer };
		target.setTransfer(types);

		target.addDropListener(this);
	}

	public void dragEnter(DropTargetEvent event) {
		// Copie seulement
		event.detail = DND.DROP_COPY;
	}

	public void drop(DropTargetEvent event) {
		// A deposer à l'intérieur du "#root" du serveur
		PetalsServer ps = null;
		// Dropping onto blank space or onto a node that is not a `ComponentParent` leaves `ps`
		// `null` and shows the error below.
		if (event.item != null && (event.item.getData() instanceof ComponentParent)) {
			ps = ((ComponentParent)event.item.getData()).getServer();
		}
		// A deposer sur le "#root" du serveur
		if (ps != null) {
			// A single string becomes a one-element array, and an array is used as is. Anything
			// else becomes empty, so nothing is installed, though the tree is still refreshed. For
			// example, dropping two files installs two archives.
			String[] data = event.data instanceof String ? new String[] { (String) event.data }
					: event.data instanceof String[] ? (String[]) event.data : new String[0];
			for (String dataItem : data) {
				try {
					// `File.toURL` turns the path into a file URL based on its absolute path.
					URL url = new File(dataItem).toURL();
					ComponentParent component = ps.install(url);
					// When install returns `null`, nothing is added to the tree.
					if (component != null) {
						ps.add(component);
					}
				} catch (MalformedURLException e) {
					MessageDialog.openError(null, "Installation composant", "Le composant d\u00e9pos\u00e9 a une URL malform\u00e9e");
				}
			}
			// On met a jour le treeViewer que si une action de réalisé.
			viewer.refresh();
		} else {
			MessageDialog.openError(null, "Installation composant", "Le composant doit \u00eatre d\u00e9pos\u00e9 sur un serveur Petals ou l'un de ses sous-composants");
		}
	}

	public void dropAccept(DropTargetEvent event) {
		// When no data type is offered (`currentDataType` is `null`), the drop is refused.
		if (!(event.currentDataType instanceof TransferData)) {
			event.detail = DND.DROP_NONE;
		}
		// Drops onto any node of a disconnected server are refused as well.
		if (event.item != null && (event.item.getData() instanceof ComponentParent)
				&& !((ComponentParent)event.item.getData()).getServer().isConnected()) {
			event.detail = DND.DROP_NONE;
		}
	}
}
