/*
 * Holds one node of the JBI browser tree: its display name, its parent link and the descriptor
 * bean read for it. Only PetalsTreeParent sets the parent, since setParent is package-private.
 */
package org.objectweb.petals.tools.plugin.development.views;

import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Jbi;

/**
 * A project of the JBI browser view with the descriptor bean of its jbi.xml.
 */
public class PetalsTreeObject {

    private String name;
    private PetalsTreeParent parent;
    private Jbi jbiBean;

    public PetalsTreeObject(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public PetalsTreeParent getParent() {
        return this.parent;
    }

    void setParent(PetalsTreeParent parent) {
        this.parent = parent;
    }

    public Jbi getJbiBean() {
        return this.jbiBean;
    }

    /**
     * May stay null, because the constructor sets only the name.
     */
    public void setJbiBean(Jbi jbiBean) {
        this.jbiBean = jbiBean;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
