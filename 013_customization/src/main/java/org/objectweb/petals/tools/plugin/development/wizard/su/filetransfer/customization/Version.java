/*
 * Lists the file transfer component releases a unit can target, each with an artifact name, a
 * group and a version string. getVersion maps a version string to its constant, and getVersions
 * lists the strings in sorted order.
 */
package org.objectweb.petals.tools.plugin.development.wizard.su.filetransfer.customization;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public enum Version {

    FT_14("petals-binding-filetransfer", "org.objectweb.petals", "1.4"), FT_20(
            "petals-bc-filetransfer", "org.objectweb.petals", "2.0");

    public static final String DEFAULT = "1.4";

    private String name;

    private String group;

    private String version;

    /**
     * Collects only the version strings, in a new list on each call.
     */
    public static List<String> getVersions() {
        final List<String> list = new LinkedList<String>();
        for (Version version : values()) {
            list.add(version.version);
        }
        // Sorts as strings, giving "1.4" then "2.0"; a string such as "10.0" would sort before
        // "2.0".
        Collections.sort(list);
        return list;
    }

    /**
     * Linear scan by exact match; returns null when nothing matches, including for a null
     * argument, since equals(null) is false.
     */
    public static Version getVersion(String versionName) {
        for (Version v : values()) {
            if (v.version.equals(versionName)) {
                return v;
            }
        }
        return null;
    }

    private Version(final String name, final String group, final String version) {
        this.name = name;
        this.group = group;
        this.version = version;
    }

    public boolean isDefaultVersion() {
        return this.version.equals(DEFAULT);
    }

    public String getName() {
        return this.name;
    }

    public String getGroup() {
        return this.group;
    }

    public String getVersion() {
        return this.version;
    }
}
