package org.objectweb.petals.tools.plugin.development.providers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.objectweb.petals.tools.plugin.development.jbieditor.beans.TableLine;
import org.objectweb.petals.tools.plugin.development.viewers.ILinesTableListViewer;

/**
 * This class use to handle table line.
 * 
 * 
 */

@SuppressWarnings("rawtypes")
public class SimpleTableList {
    private List<TableLine> lines;
    private Set<ILinesTableListViewer> changeListeners = new HashSet<ILinesTableListViewer>();

    /* ------------------------------------------------
     * 			Constructors and destructor
     * ------------------------------------------------ */
    /**
     * Creates an empty manager.
     */
    public SimpleTableList() {
        // Both constructors always set a non-null list, so getLines never returns null.
        this.lines = new ArrayList<TableLine>();
    }

    /**
     * Creates a populated list
     * @param lines
     */
    public SimpleTableList(final List<String> lines) {
        // Creates a populated table from current elements list.
        if (lines.size() > 0) {
            this.lines = new ArrayList<TableLine>(lines.size());

            for (String current : lines) {
                TableLine line = new TableLine();
                // One line per string, in the same order; duplicate strings give separate lines.
                line.setName(current);
                this.lines.add(line);
            }
        } else {
            this.lines = new ArrayList<TableLine>();
        }
    }

    /* ------------------------------------------------
     * 					Getters
     * ------------------------------------------------ */
    public List<TableLine> getLines() {
        // Returns the live list; direct changes by callers skip listener notification.
        return lines;
    }

    /* ------------------------------------------------
     * 					    Methods
     * ------------------------------------------------ */
    /**
     * Adds an element to the list of elements. A new element is added at the
     * end of the list.
     */
    public void addLine() {
        // The new line takes the localised placeholder name and is appended at the end.
        String newLine = Messages.SimpleTableList_0;
        TableLine line = new TableLine(newLine);

        this.lines.add(line);

        for (Iterator iterator = changeListeners.iterator(); iterator.hasNext();) {
            ((ILinesTableListViewer) iterator.next()).addLine(line);
        }
    }

    /**
     * <p>add line.</p>
     *
     * @param name a {@link java.lang.String} object.
     */
    public void addLine(String name) {
        String newLine = name;
        TableLine line = new TableLine(newLine);

        this.lines.add(line);

        for (Iterator iterator = changeListeners.iterator(); iterator.hasNext();) {
            ((ILinesTableListViewer) iterator.next()).addLine(line);
        }
    }

    /**
     * Removes the specified element from the list of elements.
     * 
     * @param line
     *            The elements to remove
     */
    public void removeLine(final TableLine line) {
        // Listeners are notified even when no matching line was in the list.
        this.lines.remove(line);

        for (Iterator iterator = changeListeners.iterator(); iterator.hasNext();) {
            ((ILinesTableListViewer) iterator.next()).removeLine(line);
        }
    }

    /**
     * <p>line changed.</p>
     *
     * @param line a {@link org.objectweb.petals.tools.plugin.development.jbieditor.beans.TableLine} object.
     */
    public void lineChanged(final TableLine line) {
        for (Iterator iterator = changeListeners.iterator(); iterator.hasNext();) {
            ((ILinesTableListViewer) iterator.next()).updateLine(line);
        }
    }

    /**
     * Removes a listener from the elements manager.
     * 
     * @param viewer
     *            The elements viewer
     */
    public void removeChangeListener(final ILinesTableListViewer viewer) {
        changeListeners.remove(viewer);
    }

    /**
     * Adds a listener to the elements manager.
     * 
     * @param viewer
     *            The elements viewer
     */
    public void addChangeListener(final ILinesTableListViewer viewer) {
        changeListeners.add(viewer);
    }
}
