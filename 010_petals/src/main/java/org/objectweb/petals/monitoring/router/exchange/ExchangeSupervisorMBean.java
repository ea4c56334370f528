package org.objectweb.petals.monitoring.router.exchange;

import java.util.List;

/**
 * interface for the ExchangeSupervisor
 *
 */
public interface ExchangeSupervisorMBean {
    
    /**
     * @return a list contining the results as string
     */
    List<String> getGlobalResult();
    
    /**
     * Clear all the measures
     */
    void clear();
}
