package org.objectweb.petals.tools.plugin.development.viewers;

import org.objectweb.petals.tools.plugin.development.jbieditor.beans.ServiceTableLine;

/**
 * reports the changes in a table to its view
 * 
 */
public interface IServicesTableListViewer {

    /**
     * Called when a service line is added to the list, so the view can show it.
     */
    void addService(ServiceTableLine service);

    void removeService(ServiceTableLine service);

    void updateService(ServiceTableLine service);

}
