package org.objectweb.petals.tools.plugin.development.jbieditor.business;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Jbi;
import org.objectweb.petals.tools.plugin.development.maven.ArtifactInformation;
import org.objectweb.petals.tools.plugin.development.maven.PomUtils;
import org.w3c.dom.Document;

/**
 * Static helpers that scan the workspace projects. A project is considered only if it holds
 * src/main/jbi/jbi.xml.
 */
public final class WizardsUtils {

    private WizardsUtils() {
    }

    /**
     * This methods return a list contains service unit names from the current
     * workspace
     * 
     * @return a List<String> containing all the service unit found
     */
    public static List<String> getSuNamesFromWorkspace() {
        // Holds project names, not the names inside jbi.xml. Order follows getProjects().
        List<String> resultList = new ArrayList<String>();
        IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
        for (IProject currentProject : wsRoot.getProjects()) {
            final IFile jbiFile = currentProject.getFile("src/main/jbi/jbi.xml"); //$NON-NLS-1$
            if (jbiFile.exists()) {
                try {
                    // getContents() throws CoreException when the file can't be read; that project
                    // is then skipped.
                    Document jbiDom = XmlParsing.parse(jbiFile.getContents());
                    Jbi bean = TransformDomToBean.populateJbiBean(jbiDom);
                    if (bean != null) {
                        if (JbiBeanUtils.isSu(bean)) {
                            // Adds the Eclipse project name, whereas
                            // getComponentNamesFromWorkspace adds the component identification
                            // name.
                            resultList.add(currentProject.getName());
                        }
                    }
                } catch (CoreException e) {
                    // unreadable jbi file: the project is skipped
                }
            }
        }
        return resultList;
    }
    
    public static List<ArtifactInformation> getComponentsFromWorkspace() {
        List<ArtifactInformation> result = new ArrayList<ArtifactInformation>();
        // The pom of each project whose artifactId is a component name (the project itself may be
        // named otherwise); projects without pom information are dropped.
        List<String> suNames = getComponentNamesFromWorkspace();
        ArtifactInformation info;
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            info = PomUtils.getProjectInformation(project.getName());
            if (info != null && suNames.contains(info.getName())) {
                result.add(info);
            }
        }
        return result;
    }
    
    /**
     * Rescans the whole workspace on every call. The match is exact and case-sensitive, and the
     * first match wins. Returns null when nothing matches.
     */
    public static ArtifactInformation getComponentFromWorkspace(String componentName) {
        ArtifactInformation result = null;
        List<ArtifactInformation> list = getComponentsFromWorkspace();
        Iterator<ArtifactInformation> iter = list.iterator();
        // Stops as soon as a match is found.
        while (iter.hasNext() && result == null) {
            ArtifactInformation info = iter.next();
            if (info.getName().equals(componentName)) {
                result = info;
            }
        }
        return result;
    }
    

    /**
     * This methods returns a list of ArtifactInformation corresponding to the
     * Service units in the current workspace
     * 
     * @return the ArtifactInformation of the service units found
     */
    public static List<ArtifactInformation> getSuFromWorkspace() {
        List<ArtifactInformation> result = new ArrayList<ArtifactInformation>();
        // Project names from getSuNamesFromWorkspace. Projects without information are dropped.
        List<String> suNames = getSuNamesFromWorkspace();
        ArtifactInformation info;
        for (String projectName : suNames ) {
            info = PomUtils.getProjectInformation(projectName);
            if (info != null) {
                result.add(info);
            }
        }
        return result;
    }
    
    /**
     * This methods return a list contains component names from the current
     * workspace
     * 
     * @return a List<String> containing all the components found
     */
    public static List<String> getComponentNamesFromWorkspace() {
        List<String> resultList = new ArrayList<String>();
        IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
        for (IProject currentProject : wsRoot.getProjects()) {
            final IFile jbiFile = currentProject.getFile("src/main/jbi/jbi.xml"); //$NON-NLS-1$
            if (jbiFile.exists()) {
                try {
                    Document jbiDom = XmlParsing.parse(jbiFile.getContents());
                    Jbi bean = TransformDomToBean.populateJbiBean(jbiDom);
                    if (bean != null) {
                        // Binding components and service engines both count; service units and
                        // other kinds are ignored.
                        if (JbiBeanUtils.isBc(bean) || JbiBeanUtils.isSe(bean)) {
                            // Unlike getSuNamesFromWorkspace, this takes the name from the
                            // component identification in jbi.xml.
                            resultList.add(bean.getComponent().getIdentification().getName());
                        }
                    }
                } catch (CoreException e) {
                    // unreadable jbi file: the project is skipped
                }
            }
        }
        return resultList;
    }    
    

}
