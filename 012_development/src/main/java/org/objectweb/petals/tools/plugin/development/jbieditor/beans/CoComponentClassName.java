/*
 * Holds the text of a component-class-name element and its description attribute, with plain
 * getters and setters and no checks.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.beans;

/**
 * The component-class-name element: the class name and its description attribute.
 */
public class CoComponentClassName {

    /**
     * The class name text; null until set.
     */
    private String value;
    private String description;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
