/*
 * Reads a parsed jbi descriptor into the editor's Jbi bean by walking the DOM by hand.
 * populateJbiBean copies the root's attributes, then hands the first recognized child of the root
 * to the populate method for that descriptor kind. Those methods build their parts with shared
 * helpers (identification, pathElements, consumesProvides, appendNode), which reach elements
 * through children, child and text. Element names are compared after dropping any prefix, so
 * "jbi:component" and "component" match alike. Missing elements give empty strings and lists
 * instead of null, because child and text both accept null.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.business;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Attribute;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.CoComponentClassName;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.CoSlListSl;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Component;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Identification;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Jbi;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.SaServiceUnit;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.SaSuTarget;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.SeConsumesProvides;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.ServiceAssembly;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Services;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.SharedLibrary;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Builds a Jbi bean from a jbi descriptor DOM: the inverse of {@link TransformBeanToDom}. Element
 * names are matched without their prefix. Every string, list and buffer of the bean is non-null
 * (absent values are empty), since the editor pages show them as they are.
 */
public final class TransformDomToBean {

    /**
     * The children a component's own fields take; populateComponent sends every other child
     * element to the "other" buffer as XML text.
     */
    private static final String[] COMPONENT_CHILDREN = { "identification", "component-class-name",
            "component-class-path", "bootstrap-class-name", "bootstrap-class-path", "shared-library" };

    private TransformDomToBean() {
    }

    /**
     * @return the bean of the descriptor, or null when the document is null, its root is not
     *         "jbi" or it holds no component, shared-library, service-assembly or services
     */
    public static Jbi populateJbiBean(Document document) {
        // Checked first so a null document never reaches getDocumentElement; a root named "x:jbi"
        // also passes, since localName drops the prefix.
        if (document == null || !"jbi".equals(localName(document.getDocumentElement()))) {
            return null;
        }
        Element root = document.getDocumentElement();
        Jbi bean = new Jbi();
        List<Attribute> attributes = new ArrayList<Attribute>();
        // Attribute names are kept as written, prefix included, e.g. "xmlns:jbi", so namespace
        // declarations come back as ordinary attributes.
        NamedNodeMap attrList = root.getAttributes();
        for (int i = 0; i < attrList.getLength(); i++) {
            Attribute attribute = new Attribute();
            attribute.setDescription(attrList.item(i).getNodeName());
            attribute.setValue(attrList.item(i).getNodeValue());
            attributes.add(attribute);
        }
        bean.setJbiAttributes(attributes);

        // Only the first child with a known name is read, because the method returns right after
        // it: a root holding "services" and then "component" gives the services and ignores the
        // component. Children with other names are skipped by the continue.
        for (Element child : children(root, null)) {
            String name = localName(child);
            if ("component".equals(name)) {
                bean.setJbiType("component"); //$NON-NLS-1$
                bean.setComponent(populateComponent(child));
            } else if ("shared-library".equals(name)) {
                bean.setJbiType(name);
                bean.setSharedLibrary(populateSl(child));
            } else if ("service-assembly".equals(name)) {
                bean.setJbiType(name);
                bean.setServiceAssembly(populateSa(child));
            } else if ("services".equals(name)) {
                bean.setJbiType(name);
                bean.setServices(populateSu(child));
            } else {
                continue;
            }
            return bean;
        }
        // Reached when no child of the root has one of the four names, including a root with no
        // children at all.
        return null;
    }

    private static Component populateComponent(Element element) {
        Component component = new Component();
        // Under the DOM rules getAttribute gives an empty string for an absent attribute, which
        // keeps these fields non-null.
        component.setAttribType(element.getAttribute("type"));
        component.setAttribComponentClassLoaderDelegation(element.getAttribute("component-class-loader-delegation"));
        component.setAttribBootstrapClassLoaderDelegation(element.getAttribute("bootstrap-class-loader-delegation"));
        component.setIdentification(identification(element));
        CoComponentClassName className = new CoComponentClassName();
        Element classNameElement = child(element, "component-class-name");
        className.setValue(text(classNameElement));
        // The description attribute is read only when the element exists; otherwise it is empty,
        // matching what text(null) gives for the value.
        className.setDescription(classNameElement == null ? "" : classNameElement.getAttribute("description"));
        component.setComponentClassName(className);
        component.setComponentClassPaths(pathElements(child(element, "component-class-path")));
        component.setBootstrapClassName(text(child(element, "bootstrap-class-name")));
        component.setBootstrapClassPaths(pathElements(child(element, "bootstrap-class-path")));
        List<CoSlListSl> sharedLibraries = new ArrayList<CoSlListSl>();
        // Each shared-library reference keeps its own version attribute, in document order; a
        // component with none gets an empty list.
        for (Element current : children(element, "shared-library")) {
            CoSlListSl sl = new CoSlListSl();
            sl.setValue(text(current));
            sl.setVersion(current.getAttribute("version"));
            sharedLibraries.add(sl);
        }
        component.setSharedLibraryList(sharedLibraries);
        // every other element (the component's extensions) is kept as XML text
        StringBuffer other = new StringBuffer();
        // Extensions keep their document order. A component with no extra child elements leaves
        // the buffer empty rather than null.
        for (Element current : children(element, null)) {
            if (!Arrays.asList(COMPONENT_CHILDREN).contains(localName(current))) {
                appendNode(other, current);
            }
        }
        component.setOther(other);
        return component;
    }

    private static SharedLibrary populateSl(Element element) {
        SharedLibrary sl = new SharedLibrary();
        sl.setAttribClassLoaderDelegation(element.getAttribute("class-loader-delegation"));
        sl.setAttribVersion(element.getAttribute("version"));
        sl.setIdentification(identification(element));
        sl.setSharedLibraryClassPath(pathElements(child(element, "shared-library-class-path")));
        return sl;
    }

    private static ServiceAssembly populateSa(Element element) {
        ServiceAssembly sa = new ServiceAssembly();
        sa.setIdentification(identification(element));
        List<SaServiceUnit> units = new ArrayList<SaServiceUnit>();
        // A service unit without a target still gets a target, with empty artifacts-zip and
        // component-name: child(null, ...) returns null and text(null) returns "".
        for (Element current : children(element, "service-unit")) {
            SaServiceUnit unit = new SaServiceUnit();
            unit.setIdentification(identification(current));
            Element targetElement = child(current, "target");
            SaSuTarget target = new SaSuTarget();
            target.setArtifactsZip(text(child(targetElement, "artifacts-zip")));
            target.setComponentName(text(child(targetElement, "component-name")));
            unit.setTarget(target);
            units.add(unit);
        }
        sa.setServiceUnitList(units);
        return sa;
    }

    private static Services populateSu(Element element) {
        Services services = new Services();
        // Provides are read before consumes, each list in document order, so the two kinds stay in
        // separate lists.
        services.setProvidesList(consumesProvides(element, "provides"));
        services.setConsumesList(consumesProvides(element, "consumes"));
        return services;
    }

    private static List<SeConsumesProvides> consumesProvides(Element element, String name) {
        List<SeConsumesProvides> result = new ArrayList<SeConsumesProvides>();
        for (Element current : children(element, name)) {
            SeConsumesProvides se = new SeConsumesProvides();
            se.setInterfaceName(current.getAttribute("interface-name"));
            se.setServiceName(current.getAttribute("service-name"));
            se.setEndpointName(current.getAttribute("endpoint-name"));
            se.setLinkType(current.getAttribute("link-type"));
            StringBuffer extensions = new StringBuffer();
            // Every child element of a provides or consumes entry counts as an extension, since a
            // null name selects all children.
            for (Element extension : children(current, null)) {
                appendNode(extensions, extension);
            }
            se.setExtensions(extensions);
            result.add(se);
        }
        return result;
    }

    private static Identification identification(Element parent) {
        // An absent identification element gives an Identification with empty name and description
        // rather than null.
        Element element = child(parent, "identification");
        Identification identification = new Identification();
        identification.setName(text(child(element, "name")));
        identification.setDescription(text(child(element, "description")));
        return identification;
    }

    private static List<String> pathElements(Element parent) {
        List<String> paths = new ArrayList<String>();
        // A null parent, e.g. a component with no component-class-path element, yields an empty
        // list.
        if (parent != null) {
            for (Element current : children(parent, "path-element")) {
                paths.add(text(current));
            }
        }
        return paths;
    }

    private static void appendNode(StringBuffer buffer, Element element) {
        // The newline goes only between nodes, so the buffer never starts with one; two extensions
        // give "first\nsecond".
        if (buffer.length() > 0) {
            buffer.append('\n');
        }
        buffer.append(DomUtils.getMyNodeString(element));
    }

    private static String text(Element element) {
        // getTextContent joins all descendant text, and trim drops the whitespace that indentation
        // leaves around it, e.g. "\n  my-su\n" becomes "my-su".
        return element == null ? "" : element.getTextContent().trim();
    }

    private static Element child(Element parent, String name) {
        // Accepting a null parent lets callers chain lookups on optional elements, as populateSa
        // does with target.
        if (parent == null) {
            return null;
        }
        List<Element> found = children(parent, name);
        // Only the first match is kept; later elements of the same name are ignored.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The child elements of parent with the given name, or all of them for a null name. */
    private static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<Element>();
        // Walks direct children only, in document order; the instanceof test skips text, comment
        // and processing-instruction nodes.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (name == null || name.equals(localName(node)))) {
                result.add((Element) node);
            }
        }
        return result;
    }

    private static String localName(Node node) {
        String name = node.getNodeName();
        // indexOf returns -1 for a name without a prefix, so substring(0) keeps it whole;
        // "jbi:services" becomes "services".
        return name.substring(name.indexOf(':') + 1);
    }
}
