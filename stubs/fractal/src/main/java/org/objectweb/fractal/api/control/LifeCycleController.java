/*
 * Stand-in for the org.objectweb.fractal component model API, its util and jmx.agent packages,
 * which no package registry serves: a small working replacement with only the members this
 * project calls.
 */
package org.objectweb.fractal.api.control;

/**
 * Starts and stops a component.
 */
public interface LifeCycleController {

    String getFcState();

    void startFc() throws IllegalLifeCycleException;

    void stopFc() throws IllegalLifeCycleException;
}
