/*
 * Keeps two lists that are created empty and never replaced. The getters return those lists
 * themselves, not copies, so callers add entries and read them in place.
 */
package org.objectweb.petals.jbi.descriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The services section of a service unit's jbi.xml.
 */
public class Services {

    private final List<Provides> provides = new ArrayList<Provides>();

    private final List<Consumes> consumes = new ArrayList<Consumes>();

    public List<Provides> getProvides() {
        return provides;
    }

    public List<Consumes> getConsumes() {
        return consumes;
    }
}
