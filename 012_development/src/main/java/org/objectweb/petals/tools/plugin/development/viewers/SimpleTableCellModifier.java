package org.objectweb.petals.tools.plugin.development.viewers;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.TableLine;

/**
 * Cell modifier for SimpleTableViewer, whose only editable column holds the line name.
 */
public class SimpleTableCellModifier implements ICellModifier {
    private SimpleTableViewer simpleTableViewer;

    /**
     * SimpleTableCellModifier constructor
     * 
     * @param simpleTableViewer
     *            a SimpleTableViewer
     */
    public SimpleTableCellModifier(final SimpleTableViewer simpleTableViewer) {
        this.simpleTableViewer = simpleTableViewer;
    }

    /**
     * overrides canModify method in IcellModifier
     * 
     * @param element
     *            the element
     * @param property
     *            the property name
     * @return true is element can be modified
     */
    @Override
    public boolean canModify(final Object element, final String property) {
        return true; // every component can be modified
    }

    /**
     * Overrides getValue method in ICellModifier. returns the value
     * 
     * @param element
     *            the element
     * @param property
     *            the column name
     * @return the value
     */
    @Override
    public String getValue(final Object element, final String property) {
        // Only index 0, the single column, maps to a value. Any other property, including an
        // unknown one giving -1, shows an empty string.
        int columnIndex = this.simpleTableViewer.getColumnNames().indexOf(property);
        String result = null;
        // cast the element which takes the value of selected item
        TableLine line = (TableLine) element;

        // returns the adequate attribute for each column
        if (columnIndex == 0) {
            result = line.getName();
        } else {
            result = ""; //$NON-NLS-1$
        }
        return result;
    }

    /**
     * Overrides modify method in ICellModifier
     * 
     * @param element
     *            the element
     * @param property
     *            the column name
     * @param value
     *            the new value
     * 
     */
    @Override
    public void modify(final Object element, final String property, final Object value) {
        int columnIndex = this.simpleTableViewer.getColumnNames().indexOf(property);

        // TableItem (first line, column name, column value)
        TableItem item = (TableItem) element;

        // we get the value of the Name line
        TableLine line = (TableLine) item.getData();

        // return the string without leading and trailing spaces
        String valueString = ((String) value).trim();

        // change the value of the selected Table Line
        if (columnIndex == 0) {
            line.setName(valueString);
        }

        // update the List
        this.simpleTableViewer.getSimpleTableList().lineChanged(line);
    }
}
