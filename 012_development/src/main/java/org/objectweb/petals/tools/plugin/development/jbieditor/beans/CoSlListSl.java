package org.objectweb.petals.tools.plugin.development.jbieditor.beans;

/**
 * A shared-library reference of a component: the library name and its version attribute.
 */
public class CoSlListSl {

    /**
     * Version is empty when the attribute is absent. Rewriting the list from the page keeps it for
     * a name that was already listed.
     */
    private String value;
    private String version;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
