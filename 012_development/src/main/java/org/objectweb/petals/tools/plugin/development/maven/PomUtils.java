package org.objectweb.petals.tools.plugin.development.maven;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.XmlParsing;
import org.objectweb.petals.tools.plugin.development.utils.DomUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class who contains common method used to manage maven files
 * 
 */
public class PomUtils {

    /**
     * Find the target component for the given ServiceUnit
     * 
     * @param suName
     *            Name of the service unit
     * @return The value of the needed component as an artifact information if there is one or null
     *         otherwise
     */
    public static final ArtifactInformation getJBIComponentTargetForSU(final String suName) {
        // Stays null when there is no pom.xml, the packaging is not jbi-service-unit, no
        // dependency has type jbi-component, or the file cannot be read.
        ArtifactInformation result = null;
        // The pom.xml file containing the dependencies
        final IFile pomFile = PomUtils.getPomForProject(suName);
        if (pomFile != null) {
            // Get contents
            try {
                final Document document = XmlParsing.parse(pomFile.getContents());
                // Root get the packaging
                final Element pomRoot = document.getDocumentElement();
                final Element packaging = org.objectweb.petals.tools.plugin.development.utils.DomUtils.getChildFromNode(
                        pomRoot, "packaging"); //$NON-NLS-1$
                // Exact string comparison, so whitespace around the packaging text makes the
                // project count as not being a service unit.
                if (packaging != null && packaging.getTextContent().equals(
                        org.objectweb.petals.tools.plugin.development.maven.Constants.SERVICE_UNIT_PACKAGING)) {
                    // Get dependencies
                    final Element dependencies = org.objectweb.petals.tools.plugin.development.utils.DomUtils
                            .getChildFromNode(pomRoot, "dependencies"); //$NON-NLS-1$
                    if (dependencies == null) {
                        return result;
                    }
                    // Loop over the childs
                    final NodeList dependenciesChildren = dependencies.getChildNodes();
                    // Stops the loop at the first jbi-component dependency, so any later one is
                    // ignored.
                    boolean found = false;
                    for (int i = 0; i < dependenciesChildren.getLength() && !found; i++) {
                        Node currentChild = dependenciesChildren.item(i);
                        // The child list also holds whitespace text and comment nodes, so only
                        // elements are read.
                        if (currentChild instanceof Element) {
                            // Get the information
                            ArtifactInformation tmp = getInformation((Element)currentChild);
                            // getInformation gives null for a dependency without artifactId or
                            // groupId, and such entries are skipped.
                            if (tmp != null) {
                                // If the type is jbi-component then we found the node
                                if (tmp.getType().equals(Constants.COMPONENT_PACKAGING)) {
                                    result = tmp;
                                    found = true;
                                }
                                // TODO : Warning if there is more than one dependency with type
                                // jbi-component
                            }
                        }
                    }
                }
            } catch (CoreException e) {
                // Do nothing
            }
        }
        return result;
    }

    /**
     * Get the pom.xml file for the given project
     * 
     * @param projectName
     *            Name of the project to get the pom.xml
     * @return the pom.xml file of the given project or <code>null</code> if there is no pom.xml
     *         file
     */
    public static final IFile getPomForProject(final String projectName) {
        // getProject returns a handle whether or not the project exists, so exists() is the check
        // that decides between a file and null, both for a missing project and for a missing
        // pom.xml.
        IFile result = null;
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        if (project != null) {
            IFile pomFile = project.getFile(org.objectweb.petals.tools.plugin.development.maven.Constants.POM_PATH);
            if (pomFile.exists()) {
                result = pomFile;
            }
        }
        return result;
    }

    /**
     * Get Pom information of the given element
     * 
     * @param element
     *            Element to decipher
     * @return Pom information of the given element
     */
    public static final ArtifactInformation getInformation(final Element element) {
        // Null when the element is null or lacks artifactId or groupId. A missing version or type
        // becomes an empty string rather than null.
        ArtifactInformation result = null;
        if (element != null) {
            Element artifactIdElement = org.objectweb.petals.tools.plugin.development.utils.DomUtils
                    .getChildFromNode(element, "artifactId"); //$NON-NLS-1$
            Element groupIdElement = org.objectweb.petals.tools.plugin.development.utils.DomUtils.getChildFromNode(
                    element, "groupId"); //$NON-NLS-1$
            Element versionElement = org.objectweb.petals.tools.plugin.development.utils.DomUtils.getChildFromNode(
                    element, "version"); //$NON-NLS-1$
            Element typeElement = org.objectweb.petals.tools.plugin.development.utils.DomUtils.getChildFromNode(
                    element, "type"); //$NON-NLS-1$
            if (artifactIdElement != null && groupIdElement != null) {
                // Example: a dependency with artifactId and groupId but no version or type gives
                // ArtifactInformation(artifactId, groupId, "", "").
                String version = ""; //$NON-NLS-1$
                if (versionElement != null) {
                    version = versionElement.getTextContent();
                }
                String type = ""; //$NON-NLS-1$
                if (typeElement != null) {
                    type = typeElement.getTextContent();
                }
                result = new ArtifactInformation(artifactIdElement.getTextContent(), groupIdElement.getTextContent(),
                        version, type);
            }
        }
        return result;
    }
    
    /**
     * Get the project information described in its pom.xml file if there is one
     * 
     * @param projectName
     *            Name of the project to get the artifact information
     * @return the information if the project has a pom.xml file else return <code>null</code>
     */
    public static ArtifactInformation getProjectInformation(final String projectName) {
        // Null when there is no pom.xml, its contents cannot be read, or artifactId, groupId or version
        // is missing from both the project and its parent. The packaging is optional
        // here and leaves the type null, unlike getInformation, which uses an empty string.
        ArtifactInformation result = null;
        IFile pomFile = PomUtils.getPomForProject(projectName);
        if (pomFile != null) {
            try {
                // Get the root element
                Document document = XmlParsing.parse(pomFile.getContents());
                Element rootElement = document.getDocumentElement();
                // Get the needed elements
                Element artifactIDNode = DomUtils.getChildFromNode(rootElement, "artifactId"); //$NON-NLS-1$
                Element groupIDNode = DomUtils.getChildFromNode(rootElement, "groupId"); //$NON-NLS-1$
                Element versionNode = DomUtils.getChildFromNode(rootElement, "version"); //$NON-NLS-1$
                Element packagingNode = DomUtils.getChildFromNode(rootElement, "packaging"); //$NON-NLS-1$
                Element parentNode = DomUtils.getChildFromNode(rootElement, "parent"); //$NON-NLS-1$
                if (groupIDNode == null && parentNode != null) {
                    groupIDNode = DomUtils.getChildFromNode(parentNode, "groupId"); //$NON-NLS-1$
                }
                if (versionNode == null && parentNode != null) {
                    versionNode = DomUtils.getChildFromNode(parentNode, "version"); //$NON-NLS-1$
                }
                String type = null; // Default type
                if (packagingNode != null && packagingNode.getTextContent() != null) {
                    type = packagingNode.getTextContent();
                }
                if (artifactIDNode != null && groupIDNode != null && versionNode != null) {
                    result = new ArtifactInformation(artifactIDNode.getTextContent(), groupIDNode.getTextContent(),
                            versionNode.getTextContent(), type);
                }
            } catch (CoreException e) {
                // The pom.xml can't be read, so no information: returns null
            }
        }
        return result;
    }

    /**
     * Disallow default constructor
     */
    private PomUtils() {
        // Nothing to do here
    }

}
