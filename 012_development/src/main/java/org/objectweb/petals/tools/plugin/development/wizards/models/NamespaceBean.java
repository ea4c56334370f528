package org.objectweb.petals.tools.plugin.development.wizards.models;

import javax.xml.namespace.QName;

/**
 * A qualified name as the wizards edit it: the local value, and a QName whose namespace URI and
 * local part (the prefix) tell its namespace.
 */
public class NamespaceBean {
    private String value;
    private QName namespaceUri;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public QName getNamespaceUri() {
        return namespaceUri;
    }

    public void setNamespaceUri(QName namespaceUri) {
        this.namespaceUri = namespaceUri;
    }
}
