package org.objectweb.petals.tools.plugin.development.jbieditor.beans;

/**
 * Name and description of a component, shared library, assembly or unit.
 */
public class Identification {

    /**
     * Both are trimmed element texts. They are empty when the descriptor has no identification
     * element or that element lacks a child.
     */
    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
