package org.objectweb.petals.tools.plugin.development.providers;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.TableLine;
import org.objectweb.petals.tools.plugin.development.viewers.ILinesTableListViewer;

/**
 * 
 * SimpleTableContentProvider. This provider is used to get content in order to
 * fill the table lines.
 * 
 */
@SuppressWarnings("rawtypes")
public class SimpleTableContentProvider implements IStructuredContentProvider,
        ILinesTableListViewer {
    private SimpleTableList simpleList;
    private TableViewer tableViewer;

    /* ------------------------------------------------
     * 			Constructors and destructor
     * ------------------------------------------------ */
    public SimpleTableContentProvider(SimpleTableList taskList,
            TableViewer tableViewer) {
        this.simpleList = taskList;
        this.tableViewer = tableViewer;
    }

    /**
     * This listen changes on the table.
     */
    @Override
    public void inputChanged(final Viewer v, final Object oldInput,
            final Object newInput) {
        // The viewer input must be a SimpleTableList, otherwise this cast throws
        // ClassCastException.
        if (newInput != null)
            ((SimpleTableList) newInput).addChangeListener(this);

        if (oldInput != null)
            ((SimpleTableList) oldInput).removeChangeListener(this);
    }

    @Override
    public void dispose() {
        // Detaches from the list passed to the constructor, which must be the viewer's input for
        // the listener to be removed.
        this.simpleList.removeChangeListener(this);
    }

    /**
     * This gets each element of the table (lines).
     */
    @Override
    public Object[] getElements(final Object parent) {
        // Snapshot of the current lines; later changes arrive through addLine, removeLine and
        // updateLine.
        return this.simpleList.getLines().toArray();
    }

    /**
     * Adds a line to the table
     */
    @Override
    public void addLine(TableLine task) {
        this.tableViewer.add(task);
    }

    /**
     * Removes a line from the table
     */
    @Override
    public void removeLine(TableLine task) {
        this.tableViewer.remove(task);
    }

    @Override
    public void updateLine(TableLine task) {
        // A null property array refreshes every column of the row.
        this.tableViewer.update(task, null);
    }
}
