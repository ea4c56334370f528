/*
 * Holds one bus message as a map with seven fixed string keys, so it can be used as a map or
 * through typed getters. The constructor copies those keys from a raw notification map, and each
 * setter overwrites one entry. Getters turn the stored values into strings with toString. Only
 * content and type fall back to an empty string when their value is absent.
 */
package org.objectweb.petals.tools.plugin.monitor.nmr;

import java.util.HashMap;
import java.util.Map;

/**
 * Classe representant un message echanges dans le bus Petals
 */
public class Message extends HashMap<String, Object> {

    private static final long serialVersionUID = 1702374180586290279L;

    private static final String COMPONENT = "component";

    private static final String CONTENT = "content";

    private static final String TIME = "time";

    private static final String TYPE = "type";

    private static final String ROLE = "role";

    private static final String SERVICE_NAME = "serviceName";

    private static final String ENDPOINT_NAME = "endpointName";

    private static final String EMPTY = "";

    /**
     * Copies only the seven known keys and drops any other source keys. A key missing from the
     * source is still stored here, mapped to null.
     */
    public Message(Map<String, Object> hashMessage) {
        this.put(TIME, hashMessage.get(TIME));
        this.put(COMPONENT, hashMessage.get(COMPONENT));
        this.put(ROLE, hashMessage.get(ROLE));
        this.put(TYPE, hashMessage.get(TYPE));
        this.put(CONTENT, hashMessage.get(CONTENT));
        this.put(SERVICE_NAME, hashMessage.get(SERVICE_NAME));
        this.put(ENDPOINT_NAME, hashMessage.get(ENDPOINT_NAME));
    }

    /**
     * There is no null fallback here, unlike getContent and getType. A null component entry makes
     * toString throw NullPointerException, and endpoint name, role and service name behave the
     * same way.
     */
    public String getComponent() {
        return get(COMPONENT).toString();
    }

    public String getContent() {
        if (get(CONTENT) != null) {
            return get(CONTENT).toString();
        } else {
            return EMPTY;
        }
    }

    public String getEndpointName() {
        return get(ENDPOINT_NAME).toString();
    }

    public String getRole() {
        return get(ROLE).toString();
    }

    public String getServiceName() {
        return get(SERVICE_NAME).toString();
    }

    /**
     * Parses the value's string form, so a Long stored by setTime round-trips: 42L is stored, read
     * as "42" and returned as 42. A non-numeric value throws NumberFormatException.
     */
    public long getTime() {
        return new Long(get(TIME).toString());
    }

    public String getType() {
        if (get(TYPE) != null) {
            return get(TYPE).toString();
        } else {
            return EMPTY;
        }
    }

    public void setComponent(String component) {
        this.put(COMPONENT, component);
    }

    public void setContent(String content) {
        this.put(CONTENT, content);
    }

    public void setEndpointName(String endpointName) {
        this.put(ENDPOINT_NAME, endpointName);
    }

    public void setRole(String role) {
        this.put(ROLE, role);
    }

    public void setServiceName(String serviceName) {
        this.put(SERVICE_NAME, serviceName);
    }

    public void setTime(long time) {
        this.put(TIME, time);
    }

    public void setType(String type) {
        this.put(TYPE, type);
    }
}
