/*
 * Reads a JBI archive from a URL to find its kind, name and description. It scans the zip for the
 * `jbi.xml` descriptor and parses it as DOM. The first `component`, `shared-library` or
 * `service-assembly` element decides the kind, and its `identification` child gives name and
 * description. The kind is computed lazily: `setUrl` clears it, and `getType` runs `analyze` when
 * it is unset. Any failure leaves the kind as unknown.
 */
package org.objectweb.petals.tools.plugin.monitor.model;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ComponentAnalyzer {

	public static final String JBI_DESCRIPTOR_FILENAME1 = "META-INF/jbi.xml";

	/**
	 * Entries are matched with either path separator, so an archive storing `META-INF\jbi.xml` is
	 * also recognised.
	 */
	public static final String JBI_DESCRIPTOR_FILENAME2 = "META-INF\\jbi.xml";

	private URL url;

	private ComponentType type;

	private String description;

	private String name;

    public ComponentAnalyzer(String zipUrl) {
    	setUrl(zipUrl);
    }

    public void setUrl(String zipUrl) {
		try {
			// A malformed URL leaves `url` `null`, and `analyze` then reports unknown.
			this.url = new URL(zipUrl);
		} catch (MalformedURLException e) {
			this.url = null;
		}
		// Only the type is reset; name and description keep values from an earlier archive until
		// `analyze` overwrites them.
		type = null;
    }

    public ComponentType getType() {
    	// After `analyze` the type is never `null`, so it runs at most once per URL.
    	if (type == null)
    		analyze();
    	return type;
    }

    public String getTypeLabel() {
    	return getType().toString();
    }

	/**
	 * Lit le descripteur jbi.xml de l'archive pour en deduire le type, le nom et la description.
	 */
	public void analyze() {
		// The type is set to unknown first, so the early return and any exception caught below
		// both leave unknown.
		this.type = ComponentType.unknown;
		
		if (url == null) {
			return;
		}
		
		try {
			InputStream is = url.openStream();
			ZipInputStream zis = new ZipInputStream(is);

			// Only the first matching entry is read; the `break` below stops the scan.
			for (ZipEntry entry; (entry = zis.getNextEntry()) != null;) {
				if (entry.getName().equals(JBI_DESCRIPTOR_FILENAME1) || entry.getName().equals(JBI_DESCRIPTOR_FILENAME2)) {
					int c;
					StringBuffer sb = new StringBuffer();
					// `read` returns -1 at the end of the current zip entry, not at the end of the
					// archive.
					while ((c = zis.read()) != -1) {
						sb.append((char)c);
					}

					// Let's use the Document Builder.
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// The parser is set not to load external general or parameter entities and not
					// to expand entity references.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					factory.setExpandEntityReferences(false);
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document document = builder.parse(new ByteArrayInputStream(sb.toString().getBytes()));
		            Element root = document.getDocumentElement();
		            NodeList nl;
		            Element e;
					// The element kinds are checked in the order component, shared library,
					// service assembly. For a component, `type="binding-component"` gives
					// `bindingComponent`, and any unlisted value is printed and gives unknown.
					if ((nl = root.getElementsByTagName("component")).getLength() > 0) {
	                    e = (Element) nl.item(0);
	                    String t = e.getAttribute("type");
	                    if (type != null) {
	                    	if (t.equals("service-engine")) {
	                    		this.type = ComponentType.serviceEngine;
	                    	} else if (t.equals("binding-component")) {
	                    		this.type = ComponentType.bindingComponent;
	                    	} else {
	                    		System.out.println("New type found: " + t);
	                    		this.type = ComponentType.unknown;
	                    	}
	                    }
	                    // This searches all descendants of the `component` element, and the first
	                    // match is used.
	                    nl = e.getElementsByTagName("identification");
		            } else if ((nl = root.getElementsByTagName("shared-library")).getLength() > 0) {
		            	this.type = ComponentType.sharedLibrary;
	                    nl = ((Element) nl.item(0)).getElementsByTagName("identification");
		            } else if ((nl = root.getElementsByTagName("service-assembly")).getLength() > 0) {
		            	this.type = ComponentType.serviceAssembly;
	                    nl = ((Element) nl.item(0)).getElementsByTagName("identification");
		            }
					// When no kind matched, `nl` is the empty `service-assembly` list, so name and
					// description are not read.
					if (nl.getLength() > 0) {
						extractNameAndDescription((Element)nl.item(0));
					}

					break;
				}
			}
			zis.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Takes the text of the first `name` and first `description` descendants; a missing element
	 * leaves the previous value in place.
	 */
	void extractNameAndDescription(Element idElement) {
		NodeList nodeList = idElement.getElementsByTagName("name");
		if (nodeList.getLength() > 0) {
			name = nodeList.item(0).getTextContent();
		}
		nodeList = idElement.getElementsByTagName("description");
		if (nodeList.getLength() > 0) {
			description = nodeList.item(0).getTextContent();
		}
	}


	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}


	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
}
