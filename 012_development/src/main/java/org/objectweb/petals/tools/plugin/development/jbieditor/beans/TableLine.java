/*
 * Holds the single name shown in a table line; the no-argument constructor leaves it null until
 * setName.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.beans;

/**
 * One line of a one-column table.
 */
public class TableLine {

    private String name;

    public TableLine() {
    }

    public TableLine(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
