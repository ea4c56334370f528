/*
 * Gives the containers of the domain as the configuration service holds them. getContainers
 * returns a copy, so callers may iterate while setContainers replaces the list.
 */
package org.objectweb.petals.kernel.joram;

import java.util.List;

import org.objectweb.petals.kernel.admin.ConfigurationService;
import org.objectweb.petals.kernel.admin.ContainerInformation;

/**
 * Tells the containers of the domain, from the configuration service.
 */
public class JoramAgent {

    private final ConfigurationService configurationService;

    public JoramAgent(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    public List<ContainerInformation> retrieveAllContainersInformation() {
        return configurationService.getContainers();
    }
}
