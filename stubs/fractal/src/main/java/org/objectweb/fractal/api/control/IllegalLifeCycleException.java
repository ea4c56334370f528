/*
 * Stand-in for the org.objectweb.fractal component model API, its util and jmx.agent packages,
 * which no package registry serves: a small working replacement with only the members this
 * project calls.
 */
package org.objectweb.fractal.api.control;

/**
 * An operation is refused in the component's life-cycle state.
 */
public class IllegalLifeCycleException extends Exception {

    private static final long serialVersionUID = 1L;

    public IllegalLifeCycleException(String message) {
        super(message);
    }
}
