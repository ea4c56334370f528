/*
 * Stand-in for the org.objectweb.fractal component model API, its util and jmx.agent packages,
 * which no package registry serves: a small working replacement with only the members this
 * project calls.
 */
package org.objectweb.fractal.api.control;

import org.objectweb.fractal.api.NoSuchInterfaceException;

/**
 * Binds a component's client interfaces to the objects that serve them.
 */
public interface BindingController {

    String[] listFc();

    Object lookupFc(String clientItfName) throws NoSuchInterfaceException;

    void bindFc(String clientItfName, Object serverItf) throws NoSuchInterfaceException,
            IllegalBindingException, IllegalLifeCycleException;

    void unbindFc(String clientItfName) throws NoSuchInterfaceException,
            IllegalBindingException, IllegalLifeCycleException;
}
