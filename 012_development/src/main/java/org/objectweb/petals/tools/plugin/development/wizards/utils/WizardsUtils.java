/*
 * Workspace scans used by the wizards. Each scan walks every workspace project, looks for
 * src/main/jbi/jbi.xml, parses it with XmlParsing and turns it into a Jbi bean. It then uses
 * JbiBeanUtils to keep only service units, service assemblies, or binding and service engine
 * components. Results are rebuilt from disk on every call and nothing is cached. A CoreException
 * while reading one project's descriptor skips that project and the scan goes on; Maven details
 * come from PomUtils, looked up by project name.
 */
package org.objectweb.petals.tools.plugin.development.wizards.utils;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Attribute;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Jbi;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.SaServiceUnit;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.SeConsumesProvides;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.JbiBeanUtils;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.TransformDomToBean;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.XmlParsing;
import org.objectweb.petals.tools.plugin.development.maven.ArtifactInformation;
import org.objectweb.petals.tools.plugin.development.maven.PomUtils;
import org.objectweb.petals.tools.plugin.development.wizards.models.MavenSaBean;
import org.objectweb.petals.tools.plugin.development.wizards.models.NamespaceBean;
import org.objectweb.petals.tools.plugin.development.wizards.models.ProvidedSuBeans;
import org.w3c.dom.Document;

/**
 * Utilities for different wizards.
 * 
 */
public final class WizardsUtils {
    /**
     * Private so the static helpers are never instantiated.
     */
    private WizardsUtils() {
    }

    /**
     * Get all Service units which are in workspace and which have provides services
     * from workspace.
     * 
     * @return list of possible providers
     */
    public static List<ProvidedSuBeans> getProvidedSuFromWorkspace() {

        // List to store the result
        List<ProvidedSuBeans> resultList = new ArrayList<ProvidedSuBeans>();

        IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();

        // A service unit with several provides entries yields one bean for each, all carrying the
        // same project name and path.
        for (IProject currentProject : wsRoot.getProjects()) {
            // The descriptor path is fixed, so a project keeping jbi.xml elsewhere is not
            // recognised.
            IFile jbiFile = currentProject.getFile("src/main/jbi/jbi.xml");
            if (jbiFile.exists()) {

                try {
                    // getContents throws CoreException for an unreadable or out-of-sync file; the
                    // catch below then skips only this project.
                    Document jbiDom = XmlParsing.parse(jbiFile.getContents());
                    Jbi bean = TransformDomToBean.populateJbiBean(jbiDom);

                    if ((bean != null) && JbiBeanUtils.isSu(bean)) {
                        for (SeConsumesProvides current : bean.getServices()
                                .getProvidesList()) {
                            ProvidedSuBeans newProvidedServiceBean = new ProvidedSuBeans();

                            newProvidedServiceBean.setEndpointName(current.getEndpointName());
                            newProvidedServiceBean
                                    .setInterfaceName(getNamespaceBeanFromString(
                                            bean, current.getInterfaceName()));
                            newProvidedServiceBean.setLinkType(current.getLinkType());
                            newProvidedServiceBean
                                    .setServiceName(getNamespaceBeanFromString(
                                            bean, current.getServiceName()));
                            newProvidedServiceBean.setProjectName(currentProject.getName());
                            // getLocation gives the project's file system path, and toOSString
                            // writes it with the platform's separators.
                            newProvidedServiceBean.setProjectPath(currentProject
                                    .getLocation().toOSString());

                            resultList.add(newProvidedServiceBean);
                        }
                    }
                } catch (CoreException exception) {
                    // Do nothing
                }
            }
        }
        // Empty when no workspace service unit declares any provides.
        return resultList;
    }

    /**
     * Splits a qualified name at the first occurrence of the separator text from
     * Messages.WizardsUtils_0. The part before it is the prefix, looked up among the descriptor's
     * attributes. The value is taken from one character past where the separator begins. Without
     * the separator the whole string is the value and the namespace stays an empty QName.
     */
    private static NamespaceBean getNamespaceBeanFromString(Jbi bean,
            String fullName) {
        NamespaceBean nsBean = new NamespaceBean();

        nsBean.setValue(fullName);
        nsBean.setNamespaceUri(new QName("", ""));
        String separator = Messages.WizardsUtils_0;

        if (fullName.contains(separator)) {

            String localName = fullName.substring(0,
                    fullName.indexOf(separator));

            String value = fullName.substring(
                    fullName.indexOf(separator) + 1, fullName.length());

            nsBean.setValue(value);
            // Matches the attribute description exactly or by its part after the colon. A prefix
            // with no match keeps the empty QName.
            for (Attribute attribute : bean.getJbiAttributes()) {
                String description = attribute.getDescription();
                // Every attribute is checked and a later match overwrites an earlier one, so the
                // last matching attribute wins. Example: prefix tns and an attribute described as
                // xmlns:tns give a QName with that attribute's value as namespace URI and tns as
                // local part.
                if (description != null && (description.equals(localName)
                        || description.endsWith(":" + localName))) {
                    nsBean.setNamespaceUri(new QName(attribute
                            .getValue(), localName));
                }
            }

        }
        return nsBean;
    }

    /**
     * Get list of projects which are JBI Service Assembly from workspace.
     * 
     * @return list of possible service assembly
     */
    public static List<MavenSaBean> getMavenSaFromWorkspace() {

        // List to store results
        List<MavenSaBean> foundSa = new ArrayList<MavenSaBean>();

        IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();

        for (IProject currentProject : wsRoot.getProjects()) {

            IFile jbiFile = currentProject.getFile("src/main/jbi/jbi.xml");
            if (jbiFile.exists()) {
                try {
                    Document jbiDom = XmlParsing.parse(jbiFile.getContents());
                    Jbi bean = TransformDomToBean.populateJbiBean(jbiDom);

                    // Each assembly found yields one MavenSaBean, even when its pom cannot be
                    // read.
                    if ((bean != null) && JbiBeanUtils.isSa(bean)) {
                        // It is Service Assembly project type
                        // Create MavenSaBean to fill
                        MavenSaBean newSa = new MavenSaBean();
                        newSa.setProjectDirectory(new File(currentProject
                                .getLocationURI()));
                        newSa.setProjectName(currentProject.getName());

                        // Get information on maven from pom
                        ArtifactInformation ai = PomUtils
                                .getProjectInformation(currentProject.getName());

                        // Without pom information the artifact id and version are left unset on
                        // the bean.
                        if (ai != null) {
                            newSa.setArtifactId(ai.getName());
                            newSa.setVersion(ai.getVersion());
                        }

                        for (SaServiceUnit current : bean.getServiceAssembly()
                                .getServiceUnitList()) {
                            // Each service unit is looked up as a workspace project named by its
                            // identification name. A handle for a project that does not exist has
                            // no location URI, so that unit is left out of the directory list.
                            URI suLocation = wsRoot.getProject(
                                    current.getIdentification().getName())
                                    .getLocationURI();
                            if (suLocation != null) {
                                File currentSuDir = new File(suLocation);
                                newSa.getSuProjectDirectories().add(currentSuDir);
                            }
                        }
                        foundSa.add(newSa);
                    }
                } catch (CoreException e) {
                    // Do nothing
                }
            }
        }
        return foundSa;

    }

    /**
     * Get list of projects which are JBI Service Unit from workspace.
     * 
     * @return list of possible service units
     */
    public static List<String> getSuNamesFromWorkspace() {

        // List to store the result
        List<String> resultList = new ArrayList<String>();

        IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();

        // Collects project names, not component or artifact names, for every project whose
        // descriptor is a service unit.
        for (IProject currentProject : wsRoot.getProjects()) {
            IFile jbiFile = currentProject.getFile("src/main/jbi/jbi.xml");
            if (jbiFile.exists()) {
                try {
                    Document jbiDom = XmlParsing.parse(jbiFile.getContents());
                    Jbi bean = TransformDomToBean.populateJbiBean(jbiDom);

                    if ((bean != null) && JbiBeanUtils.isSu(bean)) {
                        resultList.add(currentProject.getName());
                    }
                } catch (CoreException exception) {
                    // Do nothing
                }
            }
        }
        return resultList;
    }

    /**
     * Get list of projects ArtifactInformation for project which are JBI
     * Components from workspace.
     * 
     * @return list of projects
     */
    public static List<ArtifactInformation> getComponentsFromWorkspace() {
        // The pom of each project whose artifactId is a component name (the project itself may be
        // named otherwise); components with no pom information are left out.
        List<ArtifactInformation> result = new ArrayList<ArtifactInformation>();
        // Component names read from jbi.xml; each project's pom name is matched against this list.
        List<String> suNames = WizardsUtils.getComponentNamesFromWorkspace();
        // Every project is checked, not only those with a jbi.xml, because the match is by pom
        // name.
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            ArtifactInformation info = PomUtils.getProjectInformation(project.getName());
            if (info != null && suNames.contains(info.getName())) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Returns the first component whose pom name equals componentName, or null if none matches.
     * The whole component list is rebuilt on each call, costing a full jbi.xml scan plus a pom
     * read per project.
     */
    public static ArtifactInformation getComponentFromWorkspace(
            String componentName) {
        ArtifactInformation result = null;
        List<ArtifactInformation> list = getComponentsFromWorkspace();
        Iterator<ArtifactInformation> iter = list.iterator();
        // The loop stops as soon as result is set, so a duplicate name later in the list is
        // ignored.
        while (iter.hasNext() && result == null) {
            ArtifactInformation info = iter.next();
            if (info.getName().equals(componentName)) {
                result = info;
            }
        }
        return result;
    }
    
    /**
     * Get list of projects ArtifactInformation for project which are JBI
     * Service Units from workspace.
     * 
     * @return list of projects
     */
    public static List<ArtifactInformation> getSuFromWorkspace() {
        // Pom information for each service unit project, in the order getSuNamesFromWorkspace
        // returns them. Units whose pom yields null are dropped, so the result can be shorter than
        // the name list.
        List<ArtifactInformation> result = new ArrayList<ArtifactInformation>();
        List<String> suNames = WizardsUtils.getSuNamesFromWorkspace();
        for (String projectName : suNames) {
            ArtifactInformation info = PomUtils.getProjectInformation(projectName);
            if (info != null) {
                result.add(info);
            }
        }
        return result;
    }    

    /**
     * Get list of projects which are JBI Components from workspace.
     * 
     * @return list of projects
     */
    public static List<String> getComponentNamesFromWorkspace() {

        // List to store the result
        List<String> resultList = new ArrayList<String>();

        IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();

        // Binding components and service engines both count. The name added is the component's
        // identification name from jbi.xml, which getComponentsFromWorkspace then compares with
        // pom names.
        for (IProject currentProject : wsRoot.getProjects()) {
            IFile jbiFile = currentProject.getFile("src/main/jbi/jbi.xml");
            if (jbiFile.exists()) {
                try {
                    Document jbiDom = XmlParsing.parse(jbiFile.getContents());
                    Jbi bean = TransformDomToBean.populateJbiBean(jbiDom);

                    if ((bean != null)
                            && (JbiBeanUtils.isBc(bean) || JbiBeanUtils
                                    .isSe(bean))) {
                        resultList.add(bean.getComponent().getIdentification()
                                .getName());
                    }
                } catch (CoreException exception) {
                    // Do nothing
                }
            }
        }
        return resultList;
    }
}
