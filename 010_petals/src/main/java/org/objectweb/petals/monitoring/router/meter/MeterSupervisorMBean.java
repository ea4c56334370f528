package org.objectweb.petals.monitoring.router.meter;

/**
 * Interface for the MeterSupervisor
 *
 */
public interface MeterSupervisorMBean {
    
    /**
     * Return the sum of messages sent by each component on each container
     * @return global sum of messages sent
     */
    String getGlobalResult();
    
    /**
     * Return the sum of messages sent by each component on
     * the current container
     * @return sum of messages sent
     */
    String getLocalResult();
    
    /**
     * Reset in all containers the results.
     */
    void clear();
}
