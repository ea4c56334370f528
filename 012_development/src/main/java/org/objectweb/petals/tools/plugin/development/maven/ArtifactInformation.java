package org.objectweb.petals.tools.plugin.development.maven;

/**
 * Maven coordinates of an artifact: name is the artifactId, group the groupId, type the packaging
 * or dependency type (may be null or empty).
 */
public class ArtifactInformation {

    private String name;
    private String group;
    private String version;
    private String type;

    public ArtifactInformation(String name, String group, String version, String type) {
        this.name = name;
        this.group = group;
        this.version = version;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public String getVersion() {
        return version;
    }

    public String getType() {
        return type;
    }

    /**
     * @return the artifact as a pom dependency element; version and type are left out when empty
     */
    public String toMaven() {
        // The element is indented by two tabs for a dependencies block. For example, group g, name
        // a, version 1 and an empty type give groupId, artifactId and version lines, with no type
        // line.
        StringBuilder sb = new StringBuilder("\t\t<dependency>\n");
        // Group and name are written as given, with no check or escaping.
        sb.append("\t\t\t<groupId>").append(group).append("</groupId>\n");
        sb.append("\t\t\t<artifactId>").append(name).append("</artifactId>\n");
        if (version != null && version.length() > 0) {
            sb.append("\t\t\t<version>").append(version).append("</version>\n");
        }
        if (type != null && type.length() > 0) {
            sb.append("\t\t\t<type>").append(type).append("</type>\n");
        }
        return sb.append("\t\t</dependency>\n").toString();
    }
}
