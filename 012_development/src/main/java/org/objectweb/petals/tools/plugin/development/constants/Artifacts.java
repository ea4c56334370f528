package org.objectweb.petals.tools.plugin.development.constants;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A list of founded artifacts inside the repositories we considere like
 * official and that we want to use in this plugin.
 * 
 * 
 */
public enum Artifacts {

    // SOAP BINDING
    SOAP12("petals-binding-soap", "org.objectweb.petals", "1.2", "jbi-component", "SOAP"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    SOAP13("petals-binding-soap", "org.objectweb.petals", "1.3", "jbi-component", "SOAP"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    SOAP14("petals-binding-soap", "org.objectweb.petals", "1.4", "jbi-component", "SOAP"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    SOAP20("petals-bc-soap", "org.objectweb.petals", "2.0", "jbi-component", "SOAP"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    ;

    /**
     * Get a list of artifacts by their names.
     * 
     * @param name
     *            The artifact name to match.
     * @param sorted
     *            Indicate if we want the list sorted in declaration order.
     * @return List of matching artifacts definitions.
     */
    public static List<Artifacts> getList(final String name,
            final Boolean sorted) {
        // Matches on artifact name only. Example: "petals-binding-soap" gives SOAP12, SOAP13 and
        // SOAP14. SOAP20 is named "petals-bc-soap" and is left out. A null or unknown name gives
        // an empty list.
        final List<Artifacts> ret = new LinkedList<Artifacts>();
        for (final Artifacts artifact : Artifacts.values()) {
            if (artifact.getName().equals(name)) {
                ret.add(artifact);
            }
        }
        // A null sorted throws NullPointerException on unboxing. Enums compare by ordinal, so the
        // sorted order is declaration order.
        if (sorted) {
            Collections.sort(ret);
        }
        return ret;
    }

    // Attributes

    /** Artifact name. **/
    private String name;

    /** Artifact group name. **/
    private String group;

    /** Artifact version. **/
    private String version;

    /** Artifact type. **/
    private String type;

    /** Artifact family name. **/
    private String familyId;

    // Constructor

    private Artifacts(final String name, final String groupname,
            final String version, final String type, final String familyId) {
        this.name = name;
        this.group = groupname;
        this.version = version;
        this.type = type;
        this.familyId = familyId;
    }

    // Getter / setter

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(final String name) {
        // Enum constants are single shared instances. This setter changes the value that getList
        // and every getter caller see for the rest of the run.
        this.name = name;
    }

    /**
     * @return the group
     */
    public String getGroup() {
        return group;
    }

    /**
     * @param group
     *            the group to set
     */
    public void setGroup(final String group) {
        this.group = group;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version
     *            the version to set
     */
    public void setVersion(final String version) {
        this.version = version;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(final String type) {
        this.type = type;
    }

}
