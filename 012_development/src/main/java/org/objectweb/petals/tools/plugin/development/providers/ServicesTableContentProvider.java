/*
 * Feeds a JFace TableViewer from a ServicesTableList and keeps it in step. getElements supplies
 * the initial rows. As a change listener of the list, the provider then forwards each add, remove
 * and edit to the viewer as an incremental update, so the whole table is not refilled.
 * inputChanged moves the listener registration from the old input to the new one, and dispose
 * unregisters from the list given to the constructor.
 */
package org.objectweb.petals.tools.plugin.development.providers;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.ServiceTableLine;
import org.objectweb.petals.tools.plugin.development.viewers.IServicesTableListViewer;

/**
 * 
 * ServicesTableContentProvider. This provider is used to get content in order
 * to fill the table lines.
 * 
 * 
 */
@SuppressWarnings("rawtypes")
public class ServicesTableContentProvider implements
        IStructuredContentProvider, IServicesTableListViewer {
    private ServicesTableList servicesList;
    private TableViewer tableViewer;

    public ServicesTableContentProvider(final ServicesTableList taskList,
            final TableViewer tableViewer) {
        this.servicesList = taskList;
        this.tableViewer = tableViewer;
    }

    @Override
    public void inputChanged(final Viewer v, final Object oldInput,
            final Object newInput) {
        // Casts without checking, so a viewer input of another type throws ClassCastException.
        if (newInput != null)
            ((ServicesTableList) newInput).addChangeListener(this);

        if (oldInput != null)
            ((ServicesTableList) oldInput).removeChangeListener(this);
    }

    @Override
    public void dispose() {
        this.servicesList.removeChangeListener(this);
    }

    @Override
    public Object[] getElements(final Object parent) {
        // Reads the list passed to the constructor and ignores the parent argument; toArray
        // returns a snapshot of the rows.
        return this.servicesList.getServices().toArray();
    }

    @Override
    public void addService(final ServiceTableLine task) {
        this.tableViewer.add(task);
    }

    @Override
    public void removeService(final ServiceTableLine task) {
        this.tableViewer.remove(task);
    }

    @Override
    public void updateService(final ServiceTableLine task) {
        // A null property array means the changed properties are unknown, so the viewer refreshes
        // all labels of that row.
        this.tableViewer.update(task, null);
    }
}
