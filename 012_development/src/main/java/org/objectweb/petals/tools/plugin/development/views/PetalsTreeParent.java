/*
 * Adds an ordered list of children to a tree node and keeps each child's parent link in step with
 * that list.
 */
package org.objectweb.petals.tools.plugin.development.views;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the JBI browser view that holds others (the invisible root, an assembly).
 */
public class PetalsTreeParent extends PetalsTreeObject {

    private final List<PetalsTreeObject> children = new ArrayList<PetalsTreeObject>();

    public PetalsTreeParent(String name) {
        super(name);
    }

    public void addChild(PetalsTreeObject child) {
        this.children.add(child);
        // The parent is set here so getParent agrees with the list; a child added twice is listed
        // twice.
        child.setParent(this);
    }

    public void removeChild(PetalsTreeObject child) {
        this.children.remove(child);
        child.setParent(null);
    }

    public PetalsTreeObject[] getChildren() {
        // Returns a new array, so callers may change it without touching the list.
        return this.children.toArray(new PetalsTreeObject[this.children.size()]);
    }

    public boolean hasChildren() {
        return !this.children.isEmpty();
    }
}
