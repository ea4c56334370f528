/*
 * Makes the component tree a drag source that offers copy operations with a text transfer type. A
 * drag may start only when the tree has a selection. When the drag ends, each selected item is
 * acted on in the runtime: components are uninstalled, shared libraries unloaded and service
 * interfaces undeployed. Components, shared libraries and service assemblies are also removed from
 * their server's tree node, and the viewer is refreshed after each item.
 */
package org.objectweb.petals.tools.plugin.monitor.dnd;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.objectweb.petals.tools.plugin.monitor.model.ComponentParent;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceAssembly;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceInterface;
import org.objectweb.petals.tools.plugin.monitor.model.SharedLibrary;

public class ComponentDragSource implements DragSourceListener {

	private TreeViewer viewer;

	public ComponentDragSource(TreeViewer viewer) {
		this.viewer = viewer;

		int operations = DND.DROP_COPY;
		DragSource source = new DragSource(viewer.getControl(), operations);
		Transfer[] types = new Transfer[] { TextTransfer.getInstance() };
		source.setTransfer(types);
		source.addDragListener(this);
	}

	public void dragFinished(DragSourceEvent event) {
		// The items come from the viewer's selection at the moment the drag ends, not from the
		// drag's own data.
		List selectedItems = ((IStructuredSelection) viewer.getSelection()).toList();

		for (Object o : selectedItems) {
			try {
				if (o instanceof PetalsComponent) {
					PetalsComponent component = (PetalsComponent) o;
					component.uninstall();
				} else if (o instanceof SharedLibrary) {
					SharedLibrary library = (SharedLibrary) o;
					library.unload();
				} else if (o instanceof ServiceInterface) {
					ServiceInterface service = (ServiceInterface) o;
					service.undeploy();
				}
				// Removal from the server node is decided separately from the runtime action
				// above, by these three model types.
				if (o instanceof SharedLibrary || o instanceof PetalsComponent || o instanceof ServiceAssembly) {
					((ComponentParent) o).getServer().remove((ComponentParent) o);
				}
				viewer.refresh();
			} catch (Exception e) {
				MessageDialog.openError(null, "D\u00e9sinstallation par DnD", "Impossible de replier le SA (" + e.getMessage() + ")");
			}
		}

		event.doit = true;
	}

	/**
	 * No data is set for the text transfer; the selection is read straight from the viewer
	 * instead.
	 */
	public void dragSetData(DragSourceEvent event) {
		// Nothing to do here. Getting the data will be handled by getSelection()
	}

	public void dragStart(DragSourceEvent event) {
		List selectedItems = ((IStructuredSelection) viewer.getSelection()).toList();
		// An empty selection cancels the drag before it starts.
		event.doit = selectedItems.size() > 0;
	}
}
