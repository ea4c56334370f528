/*
 * Stand-in of the ESB server (not the real product): reads the META-INF/jbi.xml descriptor of a
 * component, shared library, service assembly or service unit archive.
 */
package devtools.esbserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** What the stand-in keeps of an archive: its descriptor and the archives it holds. */
class Descriptor {

    /** "binding-component", "service-engine", "shared-library", "service-assembly" or "service-unit". */
    final String kind;

    final String name;

    final String description;

    /** The jbi.xml text as found in the archive. */
    final String xml;

    /** Shared libraries a component names. */
    final List<String> sharedLibraries = new ArrayList<String>();

    /** Service units of an assembly. */
    final List<Unit> units = new ArrayList<Unit>();

    /** Endpoints a service unit provides. */
    final List<Endpoint> endpoints = new ArrayList<Endpoint>();

    static class Unit {
        String name;
        String description;
        String component;
        Descriptor archive;
    }

    static class Endpoint {
        String name;
        String service;
        String interfaceName;
    }

    private Descriptor(String kind, String name, String description, String xml) {
        this.kind = kind;
        this.name = name;
        this.description = description;
        this.xml = xml;
    }

    static Descriptor read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            return read(readAll(in));
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Reads an archive held in memory. */
    static Descriptor read(byte[] zip) throws Exception {
        Map<String, byte[]> entries = entries(zip);
        byte[] jbi = entries.get("META-INF/jbi.xml");
        if (jbi == null) {
            throw new IllegalArgumentException("the archive holds no META-INF/jbi.xml");
        }
        String xml = new String(jbi, StandardCharsets.UTF_8);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(jbi));
        Element root = doc.getDocumentElement();
        Element top;
        if ((top = child(root, "component")) != null) {
            Descriptor d = identified(top, top.getAttribute("type"), xml);
            if (!d.kind.equals("binding-component") && !d.kind.equals("service-engine")) {
                throw new IllegalArgumentException("unknown component type '" + d.kind + "'");
            }
            for (Element sl : children(top, "shared-library")) {
                d.sharedLibraries.add(sl.getTextContent().trim());
            }
            return d;
        } else if ((top = child(root, "shared-library")) != null) {
            return identified(top, "shared-library", xml);
        } else if ((top = child(root, "service-assembly")) != null) {
            Descriptor d = identified(top, "service-assembly", xml);
            for (Element su : children(top, "service-unit")) {
                Unit unit = new Unit();
                Element id = child(su, "identification");
                unit.name = text(id, "name");
                unit.description = text(id, "description");
                Element target = child(su, "target");
                unit.component = text(target, "component-name");
                // a unit's own jbi.xml (the endpoints it provides) is optional
                byte[] suZip = entries.get(text(target, "artifacts-zip"));
                boolean described = suZip != null && entries(suZip).containsKey("META-INF/jbi.xml");
                unit.archive = described ? read(suZip) : null;
                d.units.add(unit);
            }
            return d;
        } else if ((top = child(root, "services")) != null) {
            Descriptor d = new Descriptor("service-unit", null, null, xml);
            // Only the provides elements of a JBI services descriptor become endpoints. Its
            // consumes elements are skipped, so a unit's consumed services are not kept.
            for (Element p : children(top, "provides")) {
                Endpoint ep = new Endpoint();
                ep.name = p.getAttribute("endpoint-name");
                ep.service = qname(p, p.getAttribute("service-name"));
                ep.interfaceName = qname(p, p.getAttribute("interface-name"));
                d.endpoints.add(ep);
            }
            return d;
        }
        throw new IllegalArgumentException("jbi.xml describes no component, shared library or service assembly");
    }

    private static Map<String, byte[]> entries(byte[] zip) throws IOException {
        Map<String, byte[]> entries = new HashMap<String, byte[]>();
        ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zip));
        for (ZipEntry e; (e = zis.getNextEntry()) != null;) {
            if (!e.isDirectory()) {
                entries.put(e.getName().replace('\\', '/'), readAll(zis));
            }
        }
        zis.close();
        return entries;
    }

    private static Descriptor identified(Element top, String kind, String xml) {
        Element id = child(top, "identification");
        if (id == null || text(id, "name") == null) {
            throw new IllegalArgumentException("jbi.xml has no identification/name");
        }
        return new Descriptor(kind, text(id, "name"), text(id, "description"), xml);
    }

    /** "prefix:local" resolved against the element's namespaces, as {uri}local. */
    private static String qname(Element e, String value) {
        int colon = value.indexOf(':');
        if (colon < 0) {
            return value;
        }
        String uri = e.lookupNamespaceURI(value.substring(0, colon));
        return uri == null ? value : "{" + uri + "}" + value.substring(colon + 1);
    }

    private static String text(Element parent, String name) {
        Element e = parent == null ? null : child(parent, name);
        return e == null ? null : e.getTextContent().trim();
    }

    private static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            if (nl.item(i) instanceof Element) {
                Element e = (Element) nl.item(i);
                String local = e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
                if (local.equals(name)) {
                    list.add(e);
                }
            }
        }
        return list;
    }
}
