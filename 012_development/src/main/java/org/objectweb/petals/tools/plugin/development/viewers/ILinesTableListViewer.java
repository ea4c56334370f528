package org.objectweb.petals.tools.plugin.development.viewers;

import org.objectweb.petals.tools.plugin.development.jbieditor.beans.TableLine;

/**
 * reports the changes in a table to its view
 * 
 */
public interface ILinesTableListViewer {

    /**
     * Called when a line is added to the list, so the view can show it.
     */
    void addLine(TableLine service);

    void removeLine(TableLine service);

    void updateLine(TableLine service);

}
