/*
 * Stand-in for the org.objectweb.fractal component model API, its util and jmx.agent packages,
 * which no package registry serves: a small working replacement with only the members this
 * project calls.
 */
package org.objectweb.fractal.api.control;

/**
 * The name of a component.
 */
public interface NameController {

    String getFcName();
}
