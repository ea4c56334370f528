package org.objectweb.petals.jbi.descriptor;

import org.w3c.dom.Element;

/**
 * A service unit's provides entry: an endpoint the component activates.
 */
public class Provides extends ServiceUnitExtensibleElement {

    /**
     * All parsing is done by the base class; this type only tells provides from consumes.
     */
    public Provides(Element element) {
        super(element);
    }
}
