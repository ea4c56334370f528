package org.objectweb.petals.tools.plugin.development.providers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.objectweb.petals.tools.plugin.development.jbieditor.beans.SeConsumesProvides;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.ServiceTableLine;
import org.objectweb.petals.tools.plugin.development.viewers.IServicesTableListViewer;

/**
 * This class use to handle services table.
 * 
 * 
 */
@SuppressWarnings("rawtypes")
public class ServicesTableList {

    private List<ServiceTableLine> services = new ArrayList<ServiceTableLine>();
    private Set<IServicesTableListViewer> changeListeners = new HashSet<IServicesTableListViewer>();

    /* ------------------------------------------------
     * 			Constructors and destructor
     * ------------------------------------------------ */
    /**
     * Creates an empty manager.
     */
    public ServicesTableList() {
    }

    /**
     * Creates a populated list of services from the provided list of SE of JBI
     * descriptor
     * @param seList
     */
    @SuppressWarnings("unchecked")
    public ServicesTableList(final List<SeConsumesProvides> seList) {
        // Creates a populated table from current provides list.
        if (seList.size() > 0) {
            // Only a non-empty source list replaces the default ArrayList; an empty list leaves
            // the field initialiser's empty list in place.
            this.services = new Vector<ServiceTableLine>(seList.size());

            for (SeConsumesProvides current : seList) {
                // Each line is built from the descriptor's own extensions object rather than a new
                // one, so edits to the line's extensions may show up in the source entry.
                ServiceTableLine serviceTableLine = new ServiceTableLine(
                        current.getInterfaceName(), current.getServiceName(),
                        current.getEndpointName(), current.getLinkType(),
                        current.getExtensions());
                services.add(serviceTableLine);

            }
        }
    }

    /* ------------------------------------------------
     * 					Getters
     * ------------------------------------------------ */
    public List<ServiceTableLine> getServices() {
        // Returns the live list; callers that change it directly bypass listener notification.
        return services;
    }

    /* ------------------------------------------------
     * 					    Methods
     * ------------------------------------------------ */
    /**
     * Adds a service to the list of services. A new service is added at the end
     * of the list.
     */
    public void addService() {
        // A new line uses the same localised placeholder text in all four name fields, and its
        // extensions start as an empty buffer.
        String defaultNew = Messages.ServicesTableList_0;
        ServiceTableLine service = new ServiceTableLine(defaultNew, defaultNew,
                defaultNew, defaultNew, new StringBuffer());

        // Inserting at index size() appends, so the viewer's add() shows the new row last, as it
        // sits in the list.
        this.services.add(this.services.size(), service);

        for (Iterator iterator = changeListeners.iterator(); iterator.hasNext();) {
            ((IServicesTableListViewer) iterator.next()).addService(service);
        }
    }

    /**
     * Removes the specified service from the list of services.
     * 
     * @param service
     *            The services to remove
     */
    public void removeService(final ServiceTableLine service) {
        // Removal is by equals(); if no element matches, the list is unchanged but listeners are
        // still told to remove the row.
        this.services.remove(service);

        for (Iterator iterator = changeListeners.iterator(); iterator.hasNext();) {
            ((IServicesTableListViewer) iterator.next())
                    .removeService(service);
        }
    }

    /**
     * Notifies the views that the specified service's data has changed.
     * 
     * @param service
     *            The services that was changed
     */
    public void serviceChanged(final ServiceTableLine service) {
        // Only notifies; the line itself must already have been changed by the caller.
        for (Iterator iterator = changeListeners.iterator(); iterator.hasNext();) {
            ((IServicesTableListViewer) iterator.next())
                    .updateService(service);
        }
    }

    /**
     * Removes a listener from the services manager.
     * 
     * @param viewer
     *            The services viewer
     */
    public void removeChangeListener(final IServicesTableListViewer viewer) {
        changeListeners.remove(viewer);
    }

    /**
     * Adds a listener to the services manager.
     * 
     * @param viewer
     *            The services viewer
     */
    public void addChangeListener(final IServicesTableListViewer viewer) {
        changeListeners.add(viewer);
    }
}
