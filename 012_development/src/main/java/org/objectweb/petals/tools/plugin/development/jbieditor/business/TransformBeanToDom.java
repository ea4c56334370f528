/*
 * Builds a W3C DOM document for a JBI descriptor from a Jbi bean: a "jbi" root carries the bean's
 * root attributes, then component, shared-library, service-assembly and services sections are
 * added according to independent type checks on the bean. Each populate or create method makes
 * elements from the one Document passed in and appends them in a fixed order, so that order
 * becomes the order of the output XML. Free-form XML held in the bean, the component's other
 * content and each consumes or provides extensions, is parsed inside a wrapper element and
 * deep-imported into the target document. All methods are static and keep no state between calls.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.business;

import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Attribute;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.CoSlListSl;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Jbi;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.SaServiceUnit;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.SeConsumesProvides;
import org.objectweb.petals.tools.plugin.development.utils.DomUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class TransformBeanToDom {

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private TransformBeanToDom() {
    }

    /**
     * Returns a new document whose root "jbi" element is filled from the bean; the bean's jbiType
     * must be non-null because equals is called on it.
     */
    public static Document createDocument(Jbi jbiBean) throws ParserConfigurationException {
        Document document = DomUtils.createEmptyDocument();
        document.setXmlVersion("1.0");
        Element root = document.createElement("jbi");
        document.appendChild(root);
        // Each Attribute's description becomes the attribute name and its value the attribute
        // value; since setAttribute replaces an existing value, a repeated description keeps only
        // the last value.
        for (Attribute current : jbiBean.getJbiAttributes()) {
            root.setAttribute(current.getDescription(), current.getValue());
        }

        // The four checks are separate ifs, not else-if, so a bean matching several of them gets
        // each matching section, appended in the order component, shared-library,
        // service-assembly, services.
        if (jbiBean.getJbiType().equals("component")) {
            populateComponent(jbiBean, document, root);
        }

        if (JbiBeanUtils.isSl(jbiBean)) {
            populateSl(jbiBean, document, root);
        }

        if (JbiBeanUtils.isSa(jbiBean)) {
            populateSa(jbiBean, document, root);
        }

        if (JbiBeanUtils.isSu(jbiBean)) {
            populateSu(jbiBean, document, root);
        }
        return document;
    }

    /**
     * Writes one service-unit per entry of the bean's service-assembly unit list, in list order,
     * under serviceAssembly; a null or empty list adds nothing.
     */
    public static void populateSaSuList(Element serviceAssembly, List<SaServiceUnit> list, Jbi jbiBean,
            Document document) {
        if ((jbiBean.getServiceAssembly().getServiceUnitList() == null)
                || (jbiBean.getServiceAssembly().getServiceUnitList().size() <= 0)) {
            return;
        }
        for (SaServiceUnit current : jbiBean.getServiceAssembly().getServiceUnitList()) {
            // Each unit becomes service-unit > identification(name, description) followed by
            // target(artifacts-zip, component-name).
            Element saSu = document.createElement("service-unit");
            Element saSuIde = document.createElement("identification");
            Element saSuIdeNam = document.createElement("name");
            saSuIdeNam.setTextContent(current.getIdentification().getName());
            saSuIde.appendChild(saSuIdeNam);
            Element saSuIdeDes = document.createElement("description");
            saSuIdeDes.setTextContent(current.getIdentification().getDescription());
            saSuIde.appendChild(saSuIdeDes);
            saSu.appendChild(saSuIde);

            Element saSuTar = document.createElement("target");
            Element saSuTarArt = document.createElement("artifacts-zip");
            saSuTarArt.setTextContent(current.getTarget().getArtifactsZip());
            saSuTar.appendChild(saSuTarArt);
            Element suSuTarComNam = document.createElement("component-name");
            suSuTarComNam.setTextContent(current.getTarget().getComponentName());
            saSuTar.appendChild(suSuTarComNam);
            saSu.appendChild(saSuTar);
            serviceAssembly.appendChild(saSu);
        }
    }

    /**
     * Appends the component element to the root, then fills it in this order: identification,
     * component-class-name, component-class-path, bootstrap-class-name, bootstrap-class-path,
     * shared-library entries, then the other fragment; moving a step changes the element order in
     * the output.
     */
    private static void populateComponent(final Jbi jbiBean, final Document document, Element rootElement) {
        // component itself
        Element componentElement = document.createElement("component");
        populateCompAttr(jbiBean, componentElement);
        // Appending before the children are added is fine in DOM; later appends still land inside
        // this attached element.
        rootElement.appendChild(componentElement);

        // component identification
        Element identificationElement = document.createElement("identification");
        componentElement.appendChild(identificationElement);

        Element comIdeNam = document.createElement("name");
        comIdeNam.setTextContent(jbiBean.getComponent().getIdentification().getName());
        identificationElement.appendChild(comIdeNam);

        Element comIdeDes = document.createElement("description");
        comIdeDes.setTextContent(jbiBean.getComponent().getIdentification().getDescription());
        identificationElement.appendChild(comIdeDes);

        // component-class-name
        Element componentClassNameElement = createComponentClassNameNode(jbiBean, document);
        componentElement.appendChild(componentClassNameElement);

        // component-class-path
        Element componentClassPathElement = createComponentClassPathNode(jbiBean, document);
        componentElement.appendChild(componentClassPathElement);

        // bootstrap-class-name
        Element bsClassNameElement = createBootstrapClassNameNode(jbiBean, document);
        componentElement.appendChild(bsClassNameElement);

        // bootstrap-class-path
        Element bsClassPathElement = createBootstrapClassPathNode(jbiBean, document);
        componentElement.appendChild(bsClassPathElement);

        // shared-library
        populateCompSl(jbiBean, document, componentElement);

        // OTHER-NODE
        populateOtherNode(jbiBean, document, componentElement);
    }

    /**
     * One path-element per bootstrap class path string, in list order; an empty list yields an
     * empty bootstrap-class-path element.
     */
    public static Element createBootstrapClassPathNode(Jbi jbiBean, final Document document) {
        Element comBooClaPat = document.createElement("bootstrap-class-path");
        for (String current : jbiBean.getComponent().getBootstrapClassPaths()) {
            Element comBooClaPatPat = document.createElement("path-element");
            comBooClaPatPat.setTextContent(current);
            comBooClaPat.appendChild(comBooClaPatPat);
        }
        return comBooClaPat;
    }

    /**
     * Holds only the bootstrap class name as text, with no attributes.
     */
    public static Element createBootstrapClassNameNode(Jbi jbiBean, final Document document) {
        Element comBooClaNam = document.createElement("bootstrap-class-name");
        comBooClaNam.setTextContent(jbiBean.getComponent().getBootstrapClassName());
        return comBooClaNam;
    }

    /**
     * Built the same way as the bootstrap class path: one path-element per string, and an empty
     * list gives an element with no children.
     */
    public static Element createComponentClassPathNode(final Jbi jbiBean, final Document document) {
        Element componentClassPathElement = document.createElement("component-class-path");
        // path-elements
        for (String current : jbiBean.getComponent().getComponentClassPaths()) {
            Element pathElement = document.createElement("path-element");
            pathElement.setTextContent(current);
            componentClassPathElement.appendChild(pathElement);
        }
        return componentClassPathElement;
    }

    /**
     * The class name's value becomes the element text and its description is written as a
     * "description" attribute.
     */
    public static Element createComponentClassNameNode(final Jbi jbiBean, final Document document) {
        Element componentClassNameElement = document.createElement("component-class-name");
        componentClassNameElement.setTextContent(jbiBean.getComponent().getComponentClassName().getValue());
        componentClassNameElement
                .setAttribute("description", jbiBean.getComponent().getComponentClassName().getDescription());
        return componentClassNameElement;
    }

    /**
     * The other content's toString is appended as parsed XML; the boolean result is not checked
     * here, so text that does not parse adds nothing, unlike consumes and provides, which fall
     * back to plain text.
     */
    private static void populateOtherNode(final Jbi jbiBean, Document document, Element component) {
        appendXmlFragment(document, component, jbiBean.getComponent().getOther().toString());
    }

    /**
     * Parses xml, a sequence of elements, and appends copies of its nodes under parent.
     * 
     * @return false, with nothing added, when xml does not parse
     */
    private static boolean appendXmlFragment(Document document, Element parent, String xml) {
        // Wrapping in a single element lets a sequence of several top-level nodes parse as one
        // document, e.g. "<a/><b/>" parses as "<fragment><a/><b/></fragment>" with two children; a
        // null result is treated as a parse failure.
        final Document fragment = XmlParsing.parse("<fragment>" + xml + "</fragment>"); //$NON-NLS-1$ //$NON-NLS-2$
        if (fragment == null) {
            return false;
        }
        NodeList nodes = fragment.getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // importNode with deep set to true copies each node and its subtree into the target
            // document, which is required because DOM does not allow appending a node owned by
            // another document; importing leaves the fragment's list unchanged, so the index loop
            // stays valid.
            parent.appendChild(document.importNode(nodes.item(i), true));
        }
        return true;
    }

    /**
     * Adds one shared-library child per entry, with the entry value as text; a null or empty list
     * adds nothing.
     */
    private static void populateCompSl(Jbi jbiBean, Document document, Element component) {
        if ((jbiBean.getComponent().getSharedLibraryList() == null)
                || (jbiBean.getComponent().getSharedLibraryList().size() <= 0)) {
            return;
        }
        for (CoSlListSl current : jbiBean.getComponent().getSharedLibraryList()) {
            Element currentSl = document.createElement("shared-library");
            currentSl.setTextContent(current.getValue());
            // The version attribute is written only when StringUtils.isNotEmpty accepts it,
            // otherwise the element has text only.
            if (StringUtils.isNotEmpty(current.getVersion())) {
                currentSl.setAttribute("version", current.getVersion());
            }
            component.appendChild(currentSl);
        }
    }

    /**
     * Creates the component attributes.
     * 
     * @param jbiBean
     * @param component
     */
    private static void populateCompAttr(final Jbi jbiBean, Element component) {
        // type
        component.setAttribute("type", jbiBean.getComponent().getAttribType());
        // component-class-loader-delegation
        if (StringUtils.isNotEmpty(jbiBean.getComponent().getAttribComponentClassLoaderDelegation())) {
            // Each delegation attribute is written only when StringUtils.isNotEmpty accepts its
            // value, while type, set just above, is always written.
            component.setAttribute("component-class-loader-delegation", jbiBean.getComponent()
                    .getAttribComponentClassLoaderDelegation());
        }
        // bootstrap-class-loader-delegation
        if (StringUtils.isNotEmpty(jbiBean.getComponent().getAttribBootstrapClassLoaderDelegation())) {
            component.setAttribute("bootstrap-class-loader-delegation", jbiBean.getComponent()
                    .getAttribBootstrapClassLoaderDelegation());
        }
    }

    /**
     * Creates the sl elements.
     * 
     * @param jbiBean
     * @param document
     * @param root
     */
    private static void populateSl(final Jbi jbiBean, Document document, Element root) {
        // Builds shared-library > identification(name, description) and shared-library-class-path
        // for a shared-library descriptor, directly under the root rather than inside a component.
        Element sharedLibrary = document.createElement("shared-library");
        root.appendChild(sharedLibrary);
        // class-loader-delegation and version are each optional and written only when non-empty.
        if (StringUtils.isNotEmpty(jbiBean.getSharedLibrary().getAttribClassLoaderDelegation())) {
            sharedLibrary.setAttribute("class-loader-delegation", jbiBean.getSharedLibrary()
                    .getAttribClassLoaderDelegation());
        }
        if (StringUtils.isNotEmpty(jbiBean.getSharedLibrary().getAttribVersion())) {
            sharedLibrary.setAttribute("version", jbiBean.getSharedLibrary().getAttribVersion());
        }

        // identification
        Element shaIde = document.createElement("identification");
        Element shaIdeNam = document.createElement("name");
        shaIdeNam.setTextContent(jbiBean.getSharedLibrary().getIdentification().getName());
        shaIde.appendChild(shaIdeNam);
        Element shaIdeDes = document.createElement("description");
        shaIdeDes.setTextContent(jbiBean.getSharedLibrary().getIdentification().getDescription());
        shaIde.appendChild(shaIdeDes);
        sharedLibrary.appendChild(shaIde);

        // shared-library-class-path
        Element shaShaLibClaPat = document.createElement("shared-library-class-path");
        sharedLibrary.appendChild(shaShaLibClaPat);

        // One path-element per class path string, in list order.
        for (String current : jbiBean.getSharedLibrary().getSharedLibraryClassPath()) {
            Element shaShaShaPatEle = document.createElement("path-element");
            shaShaShaPatEle.setTextContent(current);
            shaShaLibClaPat.appendChild(shaShaShaPatEle);
        }
    }

    /**
     * Creates the elements of a Service Assembly.
     * 
     * @param jbiBean
     * @param document
     * @param root
     */
    private static void populateSa(final Jbi jbiBean, Document document, Element root) {
        // The service-assembly gets its identification first, then its service-unit children from
        // populateSaSuList.
        Element serviceAssembly = document.createElement("service-assembly");
        root.appendChild(serviceAssembly);

        // service-assembly's identification
        Element saIde = document.createElement("identification");

        Element saIdeNam = document.createElement("name");
        saIdeNam.setTextContent(jbiBean.getServiceAssembly().getIdentification().getName());
        saIde.appendChild(saIdeNam);

        Element saIdeDes = document.createElement("description");
        saIdeDes.setTextContent(jbiBean.getServiceAssembly().getIdentification().getDescription());
        saIde.appendChild(saIdeDes);
        serviceAssembly.appendChild(saIde);

        // service-unit's list
        populateSaSuList(serviceAssembly, jbiBean.getServiceAssembly().getServiceUnitList(), jbiBean, document);
    }

    /**
     * Creates "services" node with the "provides" nodes and the "consumes" nodes.
     * 
     * @param jbiBean
     * @param document
     * @param rootElement
     */
    private static void populateSu(final Jbi jbiBean, final Document document, Element rootElement) {
        // binding-component is always present, "true" when JbiBeanUtils.isBc holds for the bean
        // and "false" otherwise.
        Element servicesElement = document.createElement("services");
        if (JbiBeanUtils.isBc(jbiBean)) {
            servicesElement.setAttribute("binding-component", "true");
        } else {
            servicesElement.setAttribute("binding-component", "false");
        }
        // All provides elements are appended before any consumes element, whatever else the bean
        // holds; a null or empty list adds none.
        if ((jbiBean.getServices().getProvidesList() != null) && (jbiBean.getServices().getProvidesList().size() > 0)) {
            for (SeConsumesProvides current : jbiBean.getServices().getProvidesList()) {
                Element provides = createProvidesNode(document, current);
                servicesElement.appendChild(provides);
            }
        }
        if ((jbiBean.getServices().getConsumesList() != null) && (jbiBean.getServices().getConsumesList().size() > 0)) {
            for (SeConsumesProvides current : jbiBean.getServices().getConsumesList()) {
                Element consumes = createConsumesNode(document, current);
                servicesElement.appendChild(consumes);
            }
        }

        // The services element is attached only after all its children are built.
        rootElement.appendChild(servicesElement);
    }

    /**
     * interface-name is always set. service-name, endpoint-name and link-type are written only
     * when non-empty. The extensions become child elements; text that does not parse is kept as
     * text.
     */
    public static Element createConsumesNode(final Document document, final SeConsumesProvides consumesProvides) {
        Element consumes = document.createElement("consumes");
        consumes.setAttribute("interface-name", consumesProvides.getInterfaceName());
        if (StringUtils.isNotEmpty(consumesProvides.getServiceName())) {
            consumes.setAttribute("service-name", consumesProvides.getServiceName());
        }
        if (StringUtils.isNotEmpty(consumesProvides.getEndpointName())) {
            consumes.setAttribute("endpoint-name", consumesProvides.getEndpointName());
        }
        if (StringUtils.isNotEmpty(consumesProvides.getLinkType())) {
            consumes.setAttribute("link-type", consumesProvides.getLinkType());
        }
        // If the extensions do not parse, appendXmlFragment has added nothing, and setTextContent
        // then stores the raw string as one text node, escaped when serialized.
        String extensions = consumesProvides.getExtensions().toString();
        if (!appendXmlFragment(document, consumes, extensions)) {
            consumes.setTextContent(extensions);
        }
        return consumes;
    }

    /**
     * Unlike consumes, all three attributes are always set, even when empty. The extensions are
     * written the same way as for consumes.
     */
    public static Element createProvidesNode(final Document document, final SeConsumesProvides consumesProvides) {
        Element provides = document.createElement("provides");
        provides.setAttribute("interface-name", consumesProvides.getInterfaceName());
        provides.setAttribute("service-name", consumesProvides.getServiceName());
        provides.setAttribute("endpoint-name", consumesProvides.getEndpointName());
        // Same fallback as consumes: unparsable extensions are kept as escaped text content
        // instead of child elements.
        String extensions = consumesProvides.getExtensions().toString();
        if (!appendXmlFragment(document, provides, extensions)) {
            provides.setTextContent(extensions);
        }
        return provides;
    }
}
