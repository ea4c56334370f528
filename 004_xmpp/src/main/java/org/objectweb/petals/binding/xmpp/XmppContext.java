package org.objectweb.petals.binding.xmpp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the XMPP binding component knows of its deployed service units: their root paths by unit
 * name (the user avatars they ship are looked up there).
 */
public class XmppContext {

    /**
     * A ConcurrentHashMap, so iterating the values while a unit deploys or undeploys throws no
     * ConcurrentModificationException.
     */
    private final Map<String, String> suRootPaths = new ConcurrentHashMap<String, String>();

    public Map<String, String> getSuRootPaths() {
        return suRootPaths;
    }
}
