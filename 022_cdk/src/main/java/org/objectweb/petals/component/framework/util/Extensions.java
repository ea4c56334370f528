package org.objectweb.petals.component.framework.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The extension values of a provides or consumes entry, by element local name.
 */
public class Extensions {

    private final Map<String, String> values = new HashMap<String, String>();

    public Extensions(List<Element> extensions) {
        if (extensions != null) {
            for (Element e : extensions) {
                // A later element with the same local name replaces an earlier one; trimming turns
                // whitespace-only content into "". A null list gives no values.
                values.put(e.getLocalName(), e.getTextContent().trim());
            }
        }
    }

    /**
     * @return the text of the extension element of that local name, or null
     */
    public String getValue(String name) {
        return values.get(name);
    }
}
