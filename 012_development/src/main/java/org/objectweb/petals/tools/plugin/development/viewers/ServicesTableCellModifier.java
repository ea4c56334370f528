package org.objectweb.petals.tools.plugin.development.viewers;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.ServiceTableLine;

/**
 * external class for cell modification in order to not overload the
 * ServicesTableViewer class
 * 
 */
public class ServicesTableCellModifier implements ICellModifier {
    private ServicesTableViewer servicesTableViewer;

    /**
     * ServicesTableCellModifier constructor
     * 
     * @param tableViewerExample
     *            a ServicesTableViewer
     */
    public ServicesTableCellModifier(final ServicesTableViewer tableViewerExample) {
        this.servicesTableViewer = tableViewerExample;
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
        // The property name is turned into its position in the viewer's column names. Index 3, the
        // link type, exists only in Consumes mode. An unknown property gives -1 and falls through
        // to an empty string.
        int columnIndex = this.servicesTableViewer.getColumnNames().indexOf(property);
        String result = null;
        // cast the element which takes the value of selected item
        ServiceTableLine service = (ServiceTableLine) element;

        // returns the adequate attribute for each column
        if (columnIndex == 0) {
            result = service.getInterfaceName();
        } else if (columnIndex == 1) {
            result = service.getServiceName();
        } else if (columnIndex == 2) {
            result = service.getEndpointName();
        } else if (columnIndex == 3) {
            result = service.getLinkType();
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
        int columnIndex = this.servicesTableViewer.getColumnNames().indexOf(property);

        // TableItem (first line, column name, column value)
        TableItem item = (TableItem) element;

        // we get the service of the selected line
        ServiceTableLine service = (ServiceTableLine) item.getData();

        // return the string without leading and trailing spaces
        String valueString = ((String) value).trim();

        // change the value of the selected service Table Line
        if (columnIndex == 0) {
            service.setInterfaceName(valueString);
        } else if (columnIndex == 1) {
            service.setServiceName(valueString);
        } else if (columnIndex == 2) {
            service.setEndpointName(valueString);
        } else if (columnIndex == 3) {
            service.setLinkType(valueString);
        }

        // update the List
        this.servicesTableViewer.getServiceList().serviceChanged(service);
    }

}
