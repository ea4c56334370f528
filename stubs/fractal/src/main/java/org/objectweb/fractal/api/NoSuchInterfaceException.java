/*
 * Stand-in for the org.objectweb.fractal component model API, its util and jmx.agent packages,
 * which no package registry serves: a small working replacement with only the members this
 * project calls.
 */
package org.objectweb.fractal.api;

/**
 * A component has no interface of the name asked for.
 */
public class NoSuchInterfaceException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoSuchInterfaceException(String interfaceName) {
        super(interfaceName);
    }
}
