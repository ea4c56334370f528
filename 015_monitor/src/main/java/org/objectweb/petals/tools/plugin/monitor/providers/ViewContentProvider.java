/*
 * Tree content provider for the servers view, built around a hidden TreeParent root whose children
 * are the top-level nodes. Any input that is not a TreeObject is treated as the root, while a
 * TreeObject input yields its own children. Callers manage the top-level entries through add and
 * remove, and contains detects a server already present by comparing JMX URLs.
 */
package org.objectweb.petals.tools.plugin.monitor.providers;

import java.io.Serializable;
import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;

public class ViewContentProvider implements IStructuredContentProvider,
        ITreeContentProvider, Serializable {

    private static final long serialVersionUID = 2200682405716384259L;

    private TreeParent root;

    public ViewContentProvider() {
        root = new TreeParent();
    }

    public void inputChanged(Viewer v, Object oldInput, Object newInput) {
    }

    public void dispose() {
    }

    public Object[] getElements(Object parent) {
        // Inputs that are not TreeObjects, null included, stand for the root.
        if (!(parent instanceof TreeObject)) {
            if (!root.hasChildren()) {
                initialize();
            }
            return getChildren(root);
        } else {
            return getChildren(parent);
        }
    }

    public Object getParent(Object child) {
        if (child instanceof TreeObject) {
            return ((TreeObject) child).getParent();
        }
        return null;
    }

    /**
     * A null parent means the root; a node that is not a TreeParent is a leaf and gets an empty
     * array, and hasChildren mirrors this, so leaves show no expander.
     */
    public TreeObject[] getChildren(Object parent) {
        if (parent == null) {
            return root.getChildren();
        }
        if (parent instanceof TreeParent) {
            return ((TreeParent) parent).getChildren();
        }
        return new TreeObject[0];
    }

    public boolean hasChildren(Object parent) {
        if (parent == null) {
            return root.hasChildren();
        }
        if (parent instanceof TreeParent) {
            return ((TreeParent) parent).hasChildren();
        }
        return false;
    }

    private void initialize() {
    }

	public void add(TreeObject treeObject)
	{
		root.addChild(treeObject);
	}


    public void remove(TreeObject treeObject) {
        root.removeChild(treeObject);
    }

    /**
     * True while the root has no children, so the servers view has no top-level entries.
     */
    public boolean isEmpty() {
        return !root.hasChildren();
    }

    /**
     * Tells whether a server with the same JMX URL is already a child of the
     * root.
     */
    public boolean contains(TreeObject treeObject) {
        // Only a PetalsServer compared with a PetalsServer can match, by equal getJmxUrl values;
        // any other kind of object always gives false, and only direct children of the root are
        // searched.
        for(Iterator it = root.children.iterator(); it.hasNext();)
        {
            final TreeObject child = (TreeObject) it.next();
            if (child instanceof PetalsServer && treeObject instanceof PetalsServer && ((PetalsServer)child).getJmxUrl().equals(((PetalsServer)treeObject).getJmxUrl())) {
                    return true;
            }
        }
        return false;
    }

}
