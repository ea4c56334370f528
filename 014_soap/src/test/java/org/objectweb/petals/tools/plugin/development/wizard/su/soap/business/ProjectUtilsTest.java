/*
 * Checks what ProjectUtils writes into a unit project without a running workspace. project()
 * builds a dynamic-proxy IProject whose files live only in the in-memory map files, so every file
 * one call writes can be read back by the test or by a later call. The test first runs processJbi
 * with one consumed service, then checks the jbi.xml text and that it parses as XML. Then, for
 * each Version, it resets pom.xml, runs processPom and checks the pom's whole text content.
 */
package org.objectweb.petals.tools.plugin.development.wizard.su.soap.business;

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
import org.objectweb.petals.tools.plugin.development.wizard.su.soap.Activator;
import org.objectweb.petals.tools.plugin.development.wizard.su.soap.beans.ProvidedSuBean;
import org.objectweb.petals.tools.plugin.development.wizard.su.soap.customization.Version;
import org.objectweb.petals.tools.plugin.development.wizards.models.ProvidedSuBeans;
import org.w3c.dom.Document;

/**
 * What the SOAP customization writes into a new unit.
 */
class ProjectUtilsTest {

    /** The files of the project, by path. */
    private final Map<String, String> files = new HashMap<String, String>();

    /**
     * Builds a fake project on each call, and all of these share the files map. Any IProject
     * method, whatever its name, returns an IFile proxy keyed by the string form of its first
     * argument, so getFile("pom.xml") and a later getFile("pom.xml") reach the same entry.
     */
    private IProject project() {
        return (IProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IProject.class },
                (p, getFile, path) -> Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IFile.class },
                        (f, method, args) -> {
                            // The key is taken from the IProject call's argument, not from the
                            // IFile call, so every method of one IFile works on the same path.
                            String name = path[0].toString();
                            if (method.getName().equals("getContents")) {
                                // Reading returns the stored text as bytes in the platform
                                // charset; a path never created gives a null entry here.
                                return new ByteArrayInputStream(files.get(name).getBytes());
                            }
                            if (method.getName().equals("create")) {
                                // create stores the whole stream as a string, replacing any
                                // earlier content under that path.
                                files.put(name, new String(((InputStream) args[0]).readAllBytes()));
                            }
                            // Every other IFile method returns null, so code under test may only
                            // rely on getContents and create.
                            return null;
                        }));
    }

    @Test
    void jbiConsumesTheChosenServicesAndThePomDependsOnEachVersion() throws Exception {
        new Activator();
        ProvidedSuBean consumed = new ProvidedSuBean();
        consumed.setProvidedBean(new ProvidedSuBeans());
        // Interface and service names share one QName whose prefix is "p", so both are written
        // with that prefix.
        consumed.getProvidedBean().getInterfaceName().setNamespaceUri(new QName("http://example.org/ft", "p"));
        consumed.getProvidedBean().getInterfaceName().setValue("Ftp");
        consumed.getProvidedBean().getServiceName().setNamespaceUri(new QName("http://example.org/ft", "p"));
        consumed.getProvidedBean().getServiceName().setValue("In");
        consumed.getProvidedBean().setEndpointName("e1");
        consumed.setUrl("InService");
        ProjectUtils.processJbi(project(), "/jbiSoapXml", List.of(consumed));
        String jbi = files.get("src/main/jbi/jbi.xml");
        // The namespace of the "p" prefix must be declared in the output.
        assertTrue(jbi.contains(" xmlns:p=\"http://example.org/ft\" "), jbi);
        // Names are written as prefix:local part, for example "p:Ftp", and the bean's url ends up
        // as the address inside the extensions element.
        assertTrue(jbi.contains("<consumes interface-name=\"p:Ftp\" service-name=\"p:In\" endpoint-name=\"e1\">"
                + "<extensions:extensions><address>InService</address></extensions:extensions></consumes>"), jbi);
        // parse throws on text that is not well-formed, which fails the test.
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(jbi.getBytes()));

        // pom.xml is reset on every pass, so each Version starts from the same pom with only a
        // junit dependency and never sees an earlier pass's output.
        for (Version version : Version.values()) {
            files.put("pom.xml", "<project><dependencies><dependency><artifactId>junit</artifactId></dependency>"
                    + "</dependencies></project>");
            ProjectUtils.processPom(project(), version);
            Document pom = DomUtils.xmlParsing(new ByteArrayInputStream(files.get("pom.xml").getBytes()));
            // The expected value is the document's entire text content, so the junit dependency
            // text must no longer be there after processPom.
            assertEquals(version.getName() + version.getGroup() + version.getVersion() + "jbi-componentruntime",
                    pom.getDocumentElement().getTextContent());
        }
    }
}
