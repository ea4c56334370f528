package org.objectweb.petals.tools.plugin.monitor.providers;

import java.io.Serializable;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Node of the servers tree. It knows its parent; subclasses give the name and the adapters.
 */
public class TreeObject implements IAdaptable, Serializable {

	private static final long serialVersionUID = -2413626553627469237L;

	private TreeParent parent;

	/**
	 * The base node has no name; subclasses override this.
	 */
	public String getName() {
		return null;
	}

	public TreeParent getParent() {
		return parent;
	}

	/**
	 * This is package-private so that only TreeParent sets the parent, which keeps the parent link
	 * and the children list consistent.
	 */
	void setParent(TreeParent parent) {
		this.parent = parent;
	}

	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		return null;
	}
}
