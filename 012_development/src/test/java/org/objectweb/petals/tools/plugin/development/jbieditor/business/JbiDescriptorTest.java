/*
 * Round-trips each kind of JBI descriptor without a workbench: the text is parsed to a bean, the
 * bean is changed, and it is written back and compared with the expected text character for
 * character. It also checks that input which is no descriptor, or is malformed, gives null, and
 * how a POM dependency element is read and written back.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Component;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Jbi;
import org.objectweb.petals.tools.plugin.development.maven.ArtifactInformation;
import org.objectweb.petals.tools.plugin.development.maven.PomUtils;
import org.w3c.dom.Element;

/**
 * The JBI editor's job without a workbench: jbi.xml to bean, a change, bean back to jbi.xml text.
 */
class JbiDescriptorTest {

    /**
     * Only the opening tag; edit adds the body and the closing tag. Expected strings start with
     * the same prefix, so the root tag must be written back exactly as read.
     */
    private static final String JBI = "<jbi version=\"1.0\" xmlns=\"http://java.sun.com/xml/ns/jbi\">";

    /**
     * Returns the serialized text, so attribute order, escaping, whitespace and empty-element
     * forms all count in the comparisons.
     */
    private static String edit(String body, Consumer<Jbi> change) throws Exception {
        Jbi bean = TransformDomToBean.populateJbiBean(XmlParsing.parse(JBI + body + "</jbi>"));
        change.accept(bean);
        return DomUtils.getMyNodeString(TransformBeanToDom.createDocument(bean));
    }

    @Test
    void eachDescriptorKindIsReadChangedAndWrittenBack() throws Exception {
        // the extensions are kept one a line
        String component = "<component type=\"binding-component\"><identification><name>bc-ft</name>"
                + "<description>A &amp; B</description></identification>"
                + "<component-class-name description=\"main\">a.Bc</component-class-name>"
                + "<component-class-path><path-element>bc.jar</path-element></component-class-path>"
                + "<bootstrap-class-name>a.Boot</bootstrap-class-name>"
                + "<bootstrap-class-path><path-element>boot.jar</path-element></bootstrap-class-path>"
                + "<shared-library version=\"1.0\">sl-a</shared-library>"
                + "<p:pool>5</p:pool>\n<p:retry>2</p:retry></component>";
        // Only the name changes; the escaped ampersand, the shared library version and the newline
        // between the two extensions must survive unchanged.
        assertEquals(JBI + component.replace("bc-ft", "bc-ft2") + "</jbi>", edit(component,
                bean -> bean.getComponent().getIdentification().setName("bc-ft2")));
        String engine = component.replace("binding-component", "service-engine");
        // An engine switched to a binding component gives back exactly the original component
        // text.
        assertEquals(JBI + component + "</jbi>", edit(engine, bean -> {
            assertEquals(true, JbiBeanUtils.isSe(bean));
            bean.getComponent().setAttribType(Component.TYPE_BC);
        }));

        String sl = "<shared-library version=\"2.0\"><identification><name>sl-a</name><description/>"
                + "</identification><shared-library-class-path><path-element>a.jar</path-element>"
                + "</shared-library-class-path></shared-library>";
        // The empty description comes back as a start and end tag pair, and the added jar follows
        // the existing one.
        assertEquals(JBI + sl.replace("<description/>", "<description></description>")
                .replace("a.jar</path-element>", "a.jar</path-element><path-element>b.jar</path-element>") + "</jbi>",
                edit(sl, bean -> bean.getSharedLibrary().getSharedLibraryClassPath().add("b.jar")));

        // The helper builds each unit element, and su1 is reused in the expected text, so the test
        // does not depend on that element's exact form.
        String su1 = JbiUtils.getSuElementForSa("su-1", "su-1-1.0.zip", "bc-ft");
        String sa = "<service-assembly><identification><name>sa</name><description>d</description>"
                + "</identification>" + su1 + JbiUtils.getSuElementForSa("su-2", "su-2.zip", "se") + "</service-assembly>";
        // Removing index 1 drops su-2 and leaves su1 as it was written.
        assertEquals(JBI + "<service-assembly><identification><name>sa</name><description>d</description>"
                + "</identification>" + su1 + "</service-assembly></jbi>",
                edit(sa, bean -> bean.getServiceAssembly().getServiceUnitList().remove(1)));

        String su = "<services binding-component=\"false\"><provides endpoint-name=\"e1\" interface-name=\"p:I\""
                + " service-name=\"p:S\"><p:timeout>30</p:timeout></provides>"
                + "<consumes interface-name=\"p:I\" link-type=\"standard\"/></services>";
        // A self-closed consumes comes back as a start and end tag pair; only the endpoint name
        // changes.
        assertEquals(JBI + su.replace("e1", "e2").replace("/></services>", "></consumes></services>") + "</jbi>",
                edit(su, bean -> bean.getServices().getProvidesList().get(0).setEndpointName("e2")));
    }

    @Test
    void aDocumentThatIsNoDescriptorGivesNoBean() {
        // A null document, a non-jbi root, and a jbi root holding no known descriptor all give
        // null, and malformed XML fails to parse, also giving null.
        assertNull(TransformDomToBean.populateJbiBean(null));
        assertNull(TransformDomToBean.populateJbiBean(XmlParsing.parse("<project/>")));
        assertNull(TransformDomToBean.populateJbiBean(XmlParsing.parse(JBI + "<other/></jbi>")));
        assertNull(XmlParsing.parse("<jbi><services></jbi>"));
    }

    @Test
    void pomDependencyNeedsArtifactAndGroup() throws Exception {
        Element dependency = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream("<dependency><artifactId>su</artifactId><groupId>g</groupId></dependency>"
                        .getBytes())).getDocumentElement();
        ArtifactInformation info = PomUtils.getInformation(dependency);
        // Version and type are absent and come out empty, which leaves the two trailing spaces in
        // "su g  ".
        assertEquals("su g  ", info.getName() + " " + info.getGroup() + " " + info.getVersion() + " " + info.getType());
        // groupId is written before artifactId, with tab indentation, and the empty version and
        // type are left out.
        assertEquals("\t\t<dependency>\n\t\t\t<groupId>g</groupId>\n\t\t\t<artifactId>su</artifactId>\n\t\t</dependency>\n",
                info.toMaven());
        // The last child is groupId; without it no information is returned.
        dependency.removeChild(dependency.getLastChild());
        assertNull(PomUtils.getInformation(dependency));
    }
}
