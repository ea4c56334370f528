package org.objectweb.petals.tools.plugin.development.jbieditor.beans;

/**
 * One attribute of the jbi root element; description holds the attribute name.
 */
public class Attribute {

    /**
     * The name is the DOM node name with its prefix kept; the value is the attribute text as
     * written.
     */
    private String description;
    private String value;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
