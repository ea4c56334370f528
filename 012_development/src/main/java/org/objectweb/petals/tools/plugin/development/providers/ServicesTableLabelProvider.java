/*
 * Turns a ServiceTableLine into text for a five-column table and shows no icons. Each column index
 * chosen by the viewer is matched against the public constants to select one field of the line.
 */
package org.objectweb.petals.tools.plugin.development.providers;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.ServiceTableLine;

/**
 * 
 * ServicesTableLabelProvider.
 * 
 */
public class ServicesTableLabelProvider extends LabelProvider implements
        ITableLabelProvider {
    /**
     * The table's columns must be created in this order for each field to show under its own
     * header.
     */
    public static final int ID_COLUMN_INTERFACE = 0;
    public static final int ID_COLUMN_SERVICE = 1;
    public static final int ID_COLUMN_ENDPOINT = 2;
    public static final int ID_COLUMN_LINK = 3;
    public static final int ID_COLUMN_EXT = 4;

    @Override
    public String getColumnText(final Object element, final int columnIndex) {
        // Any index other than 0 to 4 keeps this empty string.
        String result = ""; //$NON-NLS-1$
        // Casts without checking; the viewer's elements must be ServiceTableLine objects.
        ServiceTableLine service = (ServiceTableLine) element;

        if (columnIndex == ID_COLUMN_INTERFACE) {
            result = service.getInterfaceName();
        } else if (columnIndex == ID_COLUMN_SERVICE) {
            result = service.getServiceName();
        } else if (columnIndex == ID_COLUMN_ENDPOINT) {
            result = service.getEndpointName();
        } else if (columnIndex == ID_COLUMN_LINK) {
            result = service.getLinkType();
        } else if (columnIndex == ID_COLUMN_EXT) {
            // The extensions value is shown through its toString text, for example the contents of
            // the StringBuffer that ServicesTableList gives to new lines.
            result = service.getExtensions().toString();
        }

        return result;
    }

    @Override
    public Image getColumnImage(final Object element, final int columnIndex) {
        // Returning null leaves every cell without an image.
        return null;
    }
}
