/*
 * Runs ProjectUtils against an in-memory project whose files live in a map keyed by path, then
 * checks the generated jbi.xml for both modes and the pom dependency for every component version.
 * Proxies stand in for IProject and IFile: reads come from the map and writes go into it.
 */
package org.objectweb.petals.tools.plugin.development.wizard.su.filetransfer.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.InputStreamUtils;
import org.objectweb.petals.tools.plugin.development.wizard.su.filetransfer.beans.ProvidedSuBean;
import org.objectweb.petals.tools.plugin.development.wizard.su.filetransfer.customization.Version;
import org.objectweb.petals.tools.plugin.development.wizards.models.NamespaceBean;
import org.objectweb.petals.tools.plugin.development.wizards.models.ProvidedSuBeans;

/**
 * What the file transfer customization writes into a new unit.
 */
class ProjectUtilsTest {

    /** The files of the project, by path. */
    private final Map<String, String> files = new HashMap<String, String>();

    /**
     * Any IProject call returns an IFile proxy bound to the call's first argument as its path; the
     * tests only call getFile, so that path is the file's project-relative name.
     */
    private IProject project() {
        return (IProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IProject.class },
                (p, getFile, path) -> Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IFile.class },
                        (f, method, args) -> {
                            String name = path[0].toString();
                            // getContents serves the stored text, so a path must be put into the
                            // map before it can be read.
                            if (method.getName().equals("getContents")) {
                                return new ByteArrayInputStream(files.get(name).getBytes());
                            }
                            // create and setContents both store the whole new text; delete and
                            // every other IFile call do nothing and return null.
                            if (method.getName().equals("create") || method.getName().equals("setContents")) {
                                files.put(name, InputStreamUtils.inputStreamAsString((InputStream) args[0]));
                            }
                            return null;
                        }));
    }

    private static ProvidedSuBeans service(String service, String endpoint) {
        ProvidedSuBeans bean = new ProvidedSuBeans();
        for (NamespaceBean name : new NamespaceBean[] { bean.getInterfaceName(), bean.getServiceName() }) {
            // Both names share the namespace and the prefix p, so processJbi adds a single xmlns:p
            // declaration.
            name.setNamespaceUri(new QName("http://example.org/ft", "p"));
        }
        bean.getInterfaceName().setValue("Ftp");
        bean.getServiceName().setValue(service);
        bean.setEndpointName(endpoint);
        return bean;
    }

    @Test
    void jbiOfAConsumerAndOfAProviderAndThePomDependencyOfEachVersion() throws Exception {
        ProvidedSuBean consumed = new ProvidedSuBean();
        consumed.setProvidedBean(service("In", "e1"));
        // The template is loaded as a class path resource. The consumer list holds one service
        // with endpoint e1, and the directory is inbox.
        ProjectUtils.processJbi(project(), "/jbiConsumesXml", true, List.of(consumed), null, "inbox");
        String jbi = files.get("src/main/jbi/jbi.xml");
        // The namespace declaration built from the p prefix is expected on the root jbi element of
        // the template.
        assertTrue(jbi.contains("<jbi version=\"1.0\" xmlns=\"http://java.sun.com/xml/ns/jbi\" xmlns:p=\"http://example.org/ft\">"), jbi);
        assertTrue(jbi.contains("<consumes interface-name=\"p:Ftp\" service-name=\"p:In\" endpoint-name=\"e1\">"
                + "<donwloadDirectory>inbox</donwloadDirectory></consumes>"), jbi);

        // The endpoint is empty, so no endpoint-name attribute is expected. The list is null,
        // which is fine because provider mode reads only the single service.
        ProjectUtils.processJbi(project(), "/jbiConsumesXml", false, null, service("Out", ""), "outbox");
        jbi = files.get("src/main/jbi/jbi.xml");
        assertTrue(jbi.contains("<provides interface-name=\"p:Ftp\" service-name=\"p:Out\">"
                + "<uploadDirectory>outbox</uploadDirectory></provides>"), jbi);
        // Parsing fails on text that is not well formed, so this checks that the generated
        // provider jbi.xml is valid XML.
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(jbi.getBytes()));

        for (Version version : Version.values()) {
            // The pom is reset for each version and has no dependencies element, so the branch
            // that adds a new dependencies block before </project> is the one tested.
            files.put("pom.xml", "<project><artifactId>su</artifactId></project>");
            ProjectUtils.processPom(project(), version);
            assertEquals("<project><artifactId>su</artifactId>\t<dependencies>\n\t\t<dependency>\n\t\t\t<groupId>"
                    + version.getGroup() + "</groupId>\n\t\t\t<artifactId>" + version.getName()
                    + "</artifactId>\n\t\t\t<version>" + version.getVersion() + "</version>\n\t\t\t<type>jbi-component"
                    + "</type>\n\t\t\t<scope>runtime</scope>\n\t\t</dependency>\n\t</dependencies>\n</project>",
                    files.get("pom.xml"));
        }
    }
}
