package org.objectweb.petals.tools.plugin.development.wizards.models;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A service assembly project of the workspace with its Maven id and the directories of its units
 * (read by the Maven job of wizards.utils.MavenJobUtils, left out of the build).
 */
public class MavenSaBean {
    private File projectDirectory;
    private String projectName;
    private String artifactId;
    private String version;
    /**
     * The list is made with the bean and is never null. The getter returns this very list, so
     * callers add directories to it directly.
     */
    private final List<File> suProjectDirectories = new ArrayList<File>();

    public void setProjectDirectory(File projectDirectory) {
        this.projectDirectory = projectDirectory;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setArtifactId(String artifactId) {
        this.artifactId = artifactId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<File> getSuProjectDirectories() {
        return suProjectDirectories;
    }
}
