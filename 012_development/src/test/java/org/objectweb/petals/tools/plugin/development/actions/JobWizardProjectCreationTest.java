/*
 * Runs private steps of the project creation job through reflection against a fake project that
 * records each file the job creates, keyed by path. One test parses the generated component
 * descriptor and compiles the generated sources; the other builds two described services and
 * checks the unit descriptor written for them. Only reads and compilation are checked, so nothing
 * touches a real workspace.
 */
package org.objectweb.petals.tools.plugin.development.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.tools.ToolProvider;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.petals.tools.plugin.development.constants.ProjectType;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Jbi;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.SeConsumesProvides;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.InputStreamUtils;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.TransformDomToBean;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.XmlParsing;
import org.objectweb.petals.tools.plugin.development.wizards.models.NamespaceBean;
import org.objectweb.petals.tools.plugin.development.wizards.models.ProvidedSuBean;
import org.objectweb.petals.tools.plugin.development.wizards.models.ProvidedSuBeans;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The files of new projects, filled from the templates by the creation job.
 */
class JobWizardProjectCreationTest {

    /** What the job wrote, by project path. */
    private final Map<String, String> files = new TreeMap<String, String>();

    /** A project whose files keep what the job creates them with. */
    private IProject project() {
        // getFile returns a fake file, and any other project method returns null. Every call on
        // that fake file is taken as its creation: its first argument is read as the content
        // stream.
        return (IProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IProject.class },
                (p, method, args) -> method.getName().equals("getFile") ? Proxy.newProxyInstance(
                        getClass().getClassLoader(), new Class<?>[] { IFile.class }, (f, create, in) -> {
                            // The key is the path passed to getFile, and the content is read in
                            // full, so a later write to the same path replaces the earlier one.
                            files.put(args[0].toString(), InputStreamUtils.inputStreamAsString((InputStream) in[0]));
                            return null;
                        }) : null);
    }

    @Test
    void bindingComponentSourcesAndDescriptorFollowTheMavenIds(@TempDir Path dir) throws Exception {
        JobWizardProjectCreation job = new JobWizardProjectCreation();
        job.setNewProjectHandle(project());
        job.setProjectType(ProjectType.BINDING);
        job.setMavenArtifactId("my-Cool-bc");
        job.setMavenGroupId("org.example");
        // The four steps run in this order on the same job, the way the job's own steps would.
        for (String step : new String[] { "createJbiComponentDescriptorFile", "createComponentFile",
                "createJbiListenerFile", "createExternalListenerFile" }) {
            Method method = JobWizardProjectCreation.class.getDeclaredMethod(step);
            method.setAccessible(true);
            method.invoke(job);
        }

        // The descriptor is removed from the map so that only the Java sources remain for the
        // key-set check and the compile below.
        Jbi jbi = TransformDomToBean.populateJbiBean(XmlParsing.parse(files.remove("src/main/jbi/jbi.xml")));
        assertEquals("my-Cool-bc", jbi.getComponent().getIdentification().getName());
        // The artifact id "my-Cool-bc" loses its hyphen and the case of its inner letters to give
        // "Mycoolbc". The class goes in the group id "org.example" plus ".binding".
        assertEquals("org.example.binding.MycoolbcComponent", jbi.getComponent().getComponentClassName().getValue());
        assertEquals("<cdk:jbi-listener-class-name>org.example.binding.listeners.JBIListener</cdk:jbi-listener-class-name>\n"
                + "<cdk:external-listener-class-name>org.example.binding.listeners.ExternalListener"
                + "</cdk:external-listener-class-name>", jbi.getComponent().getOther().toString());

        // the three classes, where their packages say, compile against the component kit
        assertEquals("[src/main/java/org/example/binding/MycoolbcComponent.java, "
                + "src/main/java/org/example/binding/listeners/ExternalListener.java, "
                + "src/main/java/org/example/binding/listeners/JBIListener.java]", files.keySet().toString());
        // The test class path lets the generated sources resolve the component kit classes, and
        // the output goes to the temporary directory.
        List<String> arguments = new ArrayList<String>(List.of("-d", dir.toString(), "-cp",
                System.getProperty("java.class.path")));
        for (Map.Entry<String, String> file : files.entrySet()) {
            Path source = dir.resolve(file.getKey());
            Files.createDirectories(source.getParent());
            Files.writeString(source, file.getValue());
            arguments.add(source.toString());
        }
        // The compiler returns 0 only on success; the null streams make it use standard input,
        // output and error.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments.toArray(new String[0])));
        // A class file under org/example/binding shows that the package declaration matches the
        // directory the test wrote the source to.
        assertTrue(Files.exists(dir.resolve("org/example/binding/MycoolbcComponent.class")));
    }

    @Test
    void unitDescriptorHasOneConsumesPerDescribedServiceWithItsPrefixDeclaredOnce() throws Exception {
        // Two services, Invoice and Order, each with an interface XPortType and a service XService
        // in the same namespace, under prefix tns.
        List<ProvidedSuBean> described = new ArrayList<ProvidedSuBean>();
        for (String name : new String[] { "Invoice", "Order" }) {
            ProvidedSuBeans service = new ProvidedSuBeans();
            for (NamespaceBean qualified : new NamespaceBean[] { service.getInterfaceName(), service.getServiceName() }) {
                qualified.setNamespaceUri(new QName("http://acme.com/invoices", "tns"));
                // The identity check picks the suffix: "Service" for the service name, "PortType"
                // for the interface name.
                qualified.setValue(name + (qualified == service.getServiceName() ? "Service" : "PortType"));
            }
            service.setEndpointName(name + "Endpoint");
            service.setLinkType("soft");
            described.add(new ProvidedSuBean());
            described.get(described.size() - 1).setProvidedBean(service);
        }
        JobWizardProjectCreation job = new JobWizardProjectCreation();
        job.setNewProjectHandle(project());
        job.setProjectType(ProjectType.SU);
        job.setSuList(described, true);
        Method method = JobWizardProjectCreation.class.getDeclaredMethod("createJbiSUDescriptorFile");
        method.setAccessible(true);
        method.invoke(job);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(files.get("src/main/jbi/jbi.xml"))));
        // The prefix resolves on the root element, which is where the descriptor declares it, once
        // for both services.
        assertEquals("http://acme.com/invoices", document.getDocumentElement().lookupNamespaceURI("tns"));
        Jbi jbi = TransformDomToBean.populateJbiBean(document);
        // The described services come out as consumes entries, none as provides, and in list
        // order, so index 1 is Order.
        assertEquals(0, jbi.getServices().getProvidesList().size());
        assertEquals(2, jbi.getServices().getConsumesList().size());
        SeConsumesProvides order = jbi.getServices().getConsumesList().get(1);
        // The interface and service names keep the tns prefix, while the endpoint name and link
        // type are copied as given.
        assertEquals("tns:OrderPortType tns:OrderService OrderEndpoint soft", order.getInterfaceName() + " "
                + order.getServiceName() + " " + order.getEndpointName() + " " + order.getLinkType());
    }
}
