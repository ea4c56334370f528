/*
 * Stand-in for the org.objectweb.fractal component model API, its util and jmx.agent packages,
 * which no package registry serves: a small working replacement with only the members this
 * project calls.
 */
package org.objectweb.fractal.api.control;

import org.objectweb.fractal.api.Component;

/**
 * The sub-components of a composite component.
 */
public interface ContentController {

    Component[] getFcSubComponents();
}
