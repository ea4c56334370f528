/*
 * Maps each JBI message exchange pattern to its WSDL 2.0 pattern URI, which is parsed once when
 * the enum is loaded.
 */
package org.objectweb.petals.component.framework;

import java.net.URI;

/**
 * The JBI message exchange patterns.
 */
public enum MEPConstants {

    IN_ONLY_PATTERN("http://www.w3.org/2004/08/wsdl/in-only"),
    ROBUST_IN_ONLY_PATTERN("http://www.w3.org/2004/08/wsdl/robust-in-only"),
    IN_OUT_PATTERN("http://www.w3.org/2004/08/wsdl/in-out"),
    IN_OPTIONAL_OUT_PATTERN("http://www.w3.org/2004/08/wsdl/in-opt-out");

    private final URI value;

    MEPConstants(String value) {
        // URI.create throws IllegalArgumentException on malformed text, which would fail class
        // initialization.
        this.value = URI.create(value);
    }

    public URI value() {
        return value;
    }
}
