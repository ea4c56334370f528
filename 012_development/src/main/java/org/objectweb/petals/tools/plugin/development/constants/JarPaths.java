package org.objectweb.petals.tools.plugin.development.constants;

import java.io.File;

import org.objectweb.petals.tools.plugin.development.maven.ArtifactInformation;

/**
 * This class contents the Paths needed by this plugin or the utilities to build
 * them.
 * 
 * 
 */
public final class JarPaths {

    /** Local Maven repository definiton. **/
    public static final String M2_REPO = "M2_REPO"; //$NON-NLS-1$

    /** JRE container path. **/
    public static final String JRE_CONTAINER = "org.eclipse.jdt.launching.JRE_CONTAINER"; //$NON-NLS-1$

    /** Artifact information. **/
    public static final ArtifactInformation JBI = new ArtifactInformation(
            "jbi", "javax.jbi", "1.0", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /** Artifact information. **/
    public static final ArtifactInformation JUNIT = new ArtifactInformation(
            "junit", "junit", "3.8.2", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /** Artifact information. **/
    public static final ArtifactInformation PETALS_COMMON = new ArtifactInformation(
            "petals-jbi-descriptor", "org.objectweb.petals", "1.0", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Build the jar path from an artifact definition.
     * 
     * @param pArtifact
     *            the artifact to use.
     * @return The path of jar.
     * @see ArtifactInformation
     */
    public static final String buildJarPath(final ArtifactInformation pArtifact) {
        // The first segment is the literal variable name M2_REPO, not a resolved directory. Only
        // the group's dots become separators; dots in name and version stay. With '/' as
        // separator, JUNIT gives "M2_REPO/junit/junit/3.8.2/junit-3.8.2.jar" and PETALS_COMMON
        // gives
        // "M2_REPO/org/objectweb/petals/petals-jbi-descriptor/1.0/petals-jbi-descriptor-1.0.jar".
        final StringBuffer tmpSb = new StringBuffer(M2_REPO);
        tmpSb.append(File.separator);
        tmpSb.append(pArtifact.getGroup().replace('.', File.separatorChar));
        tmpSb.append(File.separator);
        tmpSb.append(pArtifact.getName());
        tmpSb.append(File.separator);
        tmpSb.append(pArtifact.getVersion());
        tmpSb.append(File.separator);
        tmpSb.append(pArtifact.getName());
        tmpSb.append('-');
        tmpSb.append(pArtifact.getVersion());
        tmpSb.append(".jar"); //$NON-NLS-1$
        return tmpSb.toString();
    }

    /**
     * Build the source path from an artifact definition.
     * 
     * @param pArtifact
     *            the artifact to use.
     * @return The path of source jar.
     */
    public static final String buildSourcePath(
            final ArtifactInformation pArtifact) {
        // Same layout as buildJarPath plus a "-sources.jar" suffix, e.g.
        // "M2_REPO/junit/junit/3.8.2/junit-3.8.2-sources.jar". Change both builders together so a
        // jar and its sources stay in the same directory.
        final StringBuffer tmpSb = new StringBuffer(M2_REPO);
        tmpSb.append(File.separator);
        tmpSb.append(pArtifact.getGroup().replace('.', File.separatorChar));
        tmpSb.append(File.separator);
        tmpSb.append(pArtifact.getName());
        tmpSb.append(File.separator);
        tmpSb.append(pArtifact.getVersion());
        tmpSb.append(File.separator);
        tmpSb.append(pArtifact.getName());
        tmpSb.append('-');
        tmpSb.append(pArtifact.getVersion());
        tmpSb.append("-sources.jar"); //$NON-NLS-1$
        return tmpSb.toString();
    }

    /**
     * Private constructor.
     */
    private JarPaths() {

    }
}
