/*
 * Keeps child nodes in an ArrayList in the order they were added, and keeps each child's parent
 * link in step: adding sets it to this node, removing or clearing sets it back to null.
 * getChildren builds a new array on each call, so changing the array leaves the list untouched.
 */
package org.objectweb.petals.tools.plugin.monitor.providers;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Node of the servers tree that holds children, in the order they were added.
 */
public class TreeParent extends TreeObject {

	private static final long serialVersionUID = 4312650213722318925L;

	protected Collection<TreeObject> children = new ArrayList<TreeObject>();

	public TreeParent() {
	}

	public void addChild(TreeObject child) {
		children.add(child);
		child.setParent(this);
	}

	public void addChildren(TreeObject[] newChildren) {
		for (TreeObject child : newChildren) {
			addChild(child);
		}
	}

	public void removeChild(TreeObject child) {
		children.remove(child);
		// The parent is set to null even when the child was not in the list. Only the first
		// occurrence of a child added twice is removed.
		child.setParent(null);
	}

	public void clearChildren() {
		for (TreeObject child : children) {
			child.setParent(null);
		}
		children.clear();
	}

	public TreeObject[] getChildren() {
		return children.toArray(new TreeObject[children.size()]);
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}
}
