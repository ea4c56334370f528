package org.objectweb.petals.monitoring.router.volume;

/**
 * Interface for the VolumeSupervisor
 */
public interface VolumeSupervisorMBean {

    /**
     * @return the volume of the messages sent on every container
     */
    String getGlobalResult();

    /**
     * @return the volume of the messages sent on the current container
     */
    String getLocalResult();

    /**
     * Reset in all containers the results.
     */
    void clear();
}
