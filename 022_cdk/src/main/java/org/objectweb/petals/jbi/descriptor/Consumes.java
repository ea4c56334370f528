package org.objectweb.petals.jbi.descriptor;

import org.w3c.dom.Element;

/**
 * A service unit's consumes entry: the service the component's external listener sends to.
 */
public class Consumes extends ServiceUnitExtensibleElement {

    /**
     * All parsing is done by the base class; this type only tells consumes from provides.
     */
    public Consumes(Element element) {
        super(element);
    }
}
