/*
 * Stand-in for the org.objectweb.fractal component model API, its util and jmx.agent packages,
 * which no package registry serves: a small working replacement with only the members this
 * project calls.
 */
package org.objectweb.fractal.api.control;

/**
 * A binding is refused.
 */
public class IllegalBindingException extends Exception {

    private static final long serialVersionUID = 1L;

    public IllegalBindingException(String message) {
        super(message);
    }
}
