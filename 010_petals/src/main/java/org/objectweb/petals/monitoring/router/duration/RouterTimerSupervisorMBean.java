/*
 * Management interface of RouterTimerSupervisor: router timing lines, read globally or locally,
 * and clearing.
 */
package org.objectweb.petals.monitoring.router.duration;

/**
 * Exposed by Supervision under "Petals:type=monitoring,name=routing-time-supervision".
 */
public interface RouterTimerSupervisorMBean {

    public String[] getGlobalResult();

    public String[] getLocalResult();

    public void clear();
}
