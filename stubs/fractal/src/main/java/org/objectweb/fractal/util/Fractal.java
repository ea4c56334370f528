/*
 * Stand-in for the org.objectweb.fractal component model API, its util and jmx.agent packages,
 * which no package registry serves: a small working replacement with only the members this
 * project calls.
 */
package org.objectweb.fractal.util;

import org.objectweb.fractal.api.Component;
import org.objectweb.fractal.api.NoSuchInterfaceException;
import org.objectweb.fractal.api.control.NameController;

/**
 * Access to the control interfaces of a component.
 */
public final class Fractal {

    private Fractal() {
    }

    public static NameController getNameController(Component component)
            throws NoSuchInterfaceException {
        return (NameController) component.getFcInterface("name-controller");
    }
}
