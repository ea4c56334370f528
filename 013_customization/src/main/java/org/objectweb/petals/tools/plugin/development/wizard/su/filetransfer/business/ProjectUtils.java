package org.objectweb.petals.tools.plugin.development.wizard.su.filetransfer.business;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.objectweb.petals.tools.plugin.development.actions.JobWizardProjectCreation;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.InputStreamUtils;
import org.objectweb.petals.tools.plugin.development.wizard.su.filetransfer.beans.ProvidedSuBean;
import org.objectweb.petals.tools.plugin.development.wizard.su.filetransfer.customization.Version;
import org.objectweb.petals.tools.plugin.development.wizards.models.ProvidedSuBeans;

/**
 * Rewrites a new service unit project for the file transfer binding component: its jbi.xml, the
 * component dependency of its pom, and no Java.
 */
public final class ProjectUtils {

    /**
     * Relative to the project root. processJbi deletes and recreates this file each time.
     */
    private static final String JBI_PATH = "src/main/jbi/jbi.xml"; //$NON-NLS-1$

    private ProjectUtils() {
    }

    /**
     * Writes jbi.xml from the template: one consumes entry per consumed service, or the provided
     * service, each naming the directory (the component reads downloads of a consumer from
     * "donwloadDirectory", the uploads of a provider from "uploadDirectory").
     */
    public static void processJbi(final IProject project, final String template, final Boolean consumes,
            final List<ProvidedSuBean> suList, final ProvidedSuBeans suBean, final String directoryName)
            throws CoreException {
        // A null consumes counts as false. suList is read only when consuming and suBean only when
        // providing. An empty suList writes no elements.
        List<ProvidedSuBeans> services = new ArrayList<ProvidedSuBeans>();
        if (Boolean.TRUE.equals(consumes)) {
            for (ProvidedSuBean current : suList) {
                services.add(current.getProvidedBean());
            }
        } else {
            services.add(suBean);
        }
        // Collects the namespace declarations added by qualified. A prefix used by several names
        // is declared once, as the test shows with "p".
        StringBuilder xmlns = new StringBuilder();
        StringBuilder elements = new StringBuilder();
        String element = Boolean.TRUE.equals(consumes) ? "consumes" : "provides"; //$NON-NLS-1$ //$NON-NLS-2$
        String directoryElement = Boolean.TRUE.equals(consumes) ? "donwloadDirectory" : "uploadDirectory"; //$NON-NLS-1$ //$NON-NLS-2$
        for (ProvidedSuBeans service : services) {
            elements.append('<').append(element);
            elements.append(" interface-name=\"").append(JobWizardProjectCreation.qualified(service.getInterfaceName(), xmlns)); //$NON-NLS-1$
            elements.append("\" service-name=\"").append(JobWizardProjectCreation.qualified(service.getServiceName(), xmlns)); //$NON-NLS-1$
            // A null or empty endpoint leaves out the endpoint-name attribute.
            if (service.getEndpointName() != null && service.getEndpointName().length() > 0) {
                elements.append("\" endpoint-name=\"").append(service.getEndpointName()); //$NON-NLS-1$
            }
            elements.append("\"><").append(directoryElement).append('>').append(directoryName); //$NON-NLS-1$
            elements.append("</").append(directoryElement).append("></").append(element).append('>'); //$NON-NLS-1$ //$NON-NLS-2$
        }
        String jbi;
        try {
            // template is a resource name resolved through this class. The test passes
            // "/jbiConsumesXml". A read failure becomes a CoreException carrying this plug-in's
            // id.
            jbi = InputStreamUtils.inputStreamAsString(ProjectUtils.class.getResourceAsStream(template));
        } catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, "org.objectweb.petals.tools.plugin.development.wizard.su.filetransfer", //$NON-NLS-1$
                    e.getMessage(), e));
        }
        // String.replace fills every occurrence of each placeholder in the template.
        jbi = jbi.replace("IN_FILE_XMLNS", xmlns.toString()).replace("IN_FILE_SERVICES", elements.toString()); //$NON-NLS-1$ //$NON-NLS-2$
        IFile jbiFile = project.getFile(JBI_PATH);
        // The file is deleted first because IFile.create fails on an existing resource.
        jbiFile.delete(true, null);
        jbiFile.create(new ByteArrayInputStream(jbi.getBytes()), true, null);
    }

    /**
     * Adds the dependency on the component version to the pom.
     */
    public static void processPom(final IProject project, final Version version) throws CoreException {
        IFile pomFile = project.getFile("pom.xml"); //$NON-NLS-1$
        String pom;
        // If the pom cannot be read, it is left as it is and no error is raised.
        try (InputStream in = pomFile.getContents()) {
            pom = InputStreamUtils.inputStreamAsString(in);
        } catch (IOException e) {
            return;
        }
        String dependency = "\t\t<dependency>\n\t\t\t<groupId>" + version.getGroup() + "</groupId>\n\t\t\t<artifactId>" //$NON-NLS-1$ //$NON-NLS-2$
                + version.getName() + "</artifactId>\n\t\t\t<version>" + version.getVersion() //$NON-NLS-1$
                + "</version>\n\t\t\t<type>jbi-component</type>\n\t\t\t<scope>runtime</scope>\n\t\t</dependency>\n"; //$NON-NLS-1$
        // replace touches every "</dependencies>", so each dependencies block in the pom gets the
        // entry.
        if (pom.contains("</dependencies>")) { //$NON-NLS-1$
            pom = pom.replace("</dependencies>", dependency + "\t</dependencies>"); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            // Without a dependencies block, one is added before "</project>". If there is no
            // "</project>" either, the pom is written back unchanged.
            pom = pom.replace("</project>", "\t<dependencies>\n" + dependency + "\t</dependencies>\n</project>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        pomFile.setContents(new ByteArrayInputStream(pom.getBytes()), true, false, null);
    }

    /**
     * A unit of a binding component holds no code: the Java folders, build path and Java nature
     * go, the JBI nature stays.
     */
    public static void processCleanClasspath(final IProject project) throws CoreException {
        for (String folder : new String[] { "src/main/java", "src/main/resources", "src/test", "target" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            project.getFolder(new Path(folder)).delete(true, null);
        }
        IJavaProject javaProject = JavaCore.create(project);
        // No entries remain. The output location is "/<project name>/bin".
        javaProject.setRawClasspath(new IClasspathEntry[0], new Path("/" + project.getName() + "/bin"), null); //$NON-NLS-1$ //$NON-NLS-2$
        javaProject.close();
        IProjectDescription description = project.getDescription();
        List<String> natures = new ArrayList<String>(Arrays.asList(description.getNatureIds()));
        // Only the Java nature goes. The other natures, the JBI one among them, keep their order.
        natures.remove(JavaCore.NATURE_ID);
        description.setNatureIds(natures.toArray(new String[natures.size()]));
        project.setDescription(description, null);
    }
}
