package org.objectweb.petals.kernel.registry.msg.request;

/**
 * Asks the other registries for a full copy of their data.
 */
public class FullUpdateRequest extends RegistryRequest {

    private static final long serialVersionUID = 1L;

    public FullUpdateRequest(final long sender, final long recipient) {
        // Carries no context or name, only the registries it goes from and to.
        super(RequestType.fullUpdate, null, null, null, sender, recipient);
    }
}
