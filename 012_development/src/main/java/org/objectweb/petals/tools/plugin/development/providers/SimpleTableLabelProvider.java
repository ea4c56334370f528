/*
 * Labels a TableLine for a single-column table. Column 0 shows the line's name, and every other
 * column is empty. No images are provided.
 */
package org.objectweb.petals.tools.plugin.development.providers;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.TableLine;

/**
 * 
 * SimpleTableLabelProvider.
 * 
 */
public class SimpleTableLabelProvider extends LabelProvider implements
        ITableLabelProvider {

    @Override
    public String getColumnText(final Object element, final int columnIndex) {
        // This empty string is returned for every column except 0.
        String result = ""; //$NON-NLS-1$
        TableLine line = (TableLine) element;

        if (columnIndex == 0) {
            result = line.getName();
        }

        return result;
    }

    @Override
    public Image getColumnImage(final Object element, final int columnIndex) {
        // Returning null leaves every cell without an icon.
        return null;
    }
}
