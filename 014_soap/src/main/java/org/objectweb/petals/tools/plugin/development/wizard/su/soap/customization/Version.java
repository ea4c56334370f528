package org.objectweb.petals.tools.plugin.development.wizard.su.soap.customization;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public enum Version {

    /**
     * Each version string should be unique; getVersion returns the first constant whose string
     * matches.
     */
    SOAP_14("petals-binding-soap", "org.objectweb.petals", "1.4"), SOAP_20("petals-bc-soap", "org.objectweb.petals",
            "2.0"), SOAP_21("petals-bc-soap", "org.objectweb.petals", "2.1");

    /**
     * Must equal the version string of one constant, currently SOAP_20, or isDefaultVersion is
     * false for all of them.
     */
    public static final String DEFAULT = "2.0";

    /**
     * Get all binding-soap existing versions.
     * 
     * @return The list of binding-soap existing versions.
     */
    public static List<String> getVersions() {
        List<String> list = new LinkedList<String>();

        for (Version version : values()) {
            list.add(version.version);
        }
        // Lexicographic string sort, not numeric: "1.4" < "2.0" < "2.1" holds here, but a "10.0"
        // would sort before "2.0".
        Collections.sort(list);

        return list;
    }

    /**
     * Return the corresponding Version object for the provided version
     * 
     * @param version
     *            version to search
     * @return the version
     */
    public static Version getVersion(String version) {
        for (Version item : values()) {
            if (item.version.equals(version)) {
                return item;
            }
        }
        // Unknown or null input yields null, so callers must check before use.
        return null;
    }

    private String name;
    private String group;
    private String version;

    private Version(String name, String group, String version) {
        this.name = name;
        this.group = group;
        this.version = version;
    }

    /**
     * @return true if this Version is the default version of the binding-soap
     */
    public boolean isDefaultVersion() {
        // Compares the version string only, not name or group.
        return this.version.equals(DEFAULT);
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the group
     */
    public String getGroup() {
        return group;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }
}
