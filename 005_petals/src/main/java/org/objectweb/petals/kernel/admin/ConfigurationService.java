package org.objectweb.petals.kernel.admin;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the containers of the domain this container knows, as the registry hands them over
 * after its full update.
 */
public class ConfigurationService {

    private final List<ContainerInformation> containers = new ArrayList<ContainerInformation>();

    private boolean setUp;

    /**
     * Replaces the whole list with a copy of the given one, so later changes to the caller's list
     * don't show here.
     */
    public synchronized void setContainers(List<ContainerInformation> containers) {
        this.containers.clear();
        this.containers.addAll(containers);
    }

    /**
     * A copy, so callers can iterate it without holding this object's lock.
     */
    public synchronized List<ContainerInformation> getContainers() {
        return new ArrayList<ContainerInformation>(containers);
    }

    /**
     * Marks the configuration complete: the containers known so far are those of the domain.
     */
    public synchronized void setUpConfiguration() {
        // Never reset once set.
        setUp = true;
    }

    public synchronized boolean isSetUp() {
        return setUp;
    }
}
