/*
 * Exposes a PetalsServer to Eclipse's properties view through IPropertySource. There are two
 * descriptors: the name as a plain PropertyDescriptor with no editor, and the description as an
 * editable TextPropertyDescriptor. Values are read from and written to the wrapped server
 * directly. getPropertyValue also answers an instance id that returns the server itself, but no
 * descriptor lists it.
 */
package org.objectweb.petals.tools.plugin.monitor.properties;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;

public class PetalsServerPropertySource implements IPropertySource {

    protected PetalsServer petalsServer;

    /**
     * Not included in the descriptors, so the view never shows it; it is only reachable through a
     * direct getPropertyValue call.
     */
    private static final String PROPERTY_INSTANCE = "petalsServer.instance";

    private static final String PROPERTY_NAME = "petalsServer.name";

    private static final String PROPERTY_DESCRIPTION = "petalsServer.description";

    private IPropertyDescriptor[] descriptors;

    public PetalsServerPropertySource(PetalsServer petalsServer) {
        this.petalsServer = petalsServer;

    }

    public Object getEditableValue() {
        // Null means the source has no single editable value standing for the whole server.
        return null;
    }

    public IPropertyDescriptor[] getPropertyDescriptors() {
        // Built on the first call and cached, so every later call returns the same array.
        if (descriptors == null) {
            PropertyDescriptor nameDescriptor = new PropertyDescriptor(
                    PROPERTY_NAME, "Nom");
            nameDescriptor.setCategory("Général");
            TextPropertyDescriptor descriptionDescriptor = new TextPropertyDescriptor(
                    PROPERTY_DESCRIPTION, "Description");
            descriptionDescriptor.setCategory("Divers");
            descriptors = new IPropertyDescriptor[] { nameDescriptor,
                    descriptionDescriptor };
        }
        return descriptors;
    }

    /**
     * A null id or an unknown id returns null. Name and description come straight from the server
     * without any copying.
     */
    public Object getPropertyValue(Object id) {
        if (id != null) {
            if (id.equals(PROPERTY_NAME)) {
                return petalsServer.getName();
            } else if (id.equals(PROPERTY_DESCRIPTION)) {
                return petalsServer.getDescription();
            } else if (id.equals(PROPERTY_INSTANCE)) {
                return petalsServer;
            }
        }
        return null;
    }

    public boolean isPropertySet(Object id) {
        // Returns true only for the name and description ids, whatever their current values are.
        if (id == null) {
            return false;
        }
        if (!id.equals(PROPERTY_NAME) && !id.equals(PROPERTY_DESCRIPTION)) {
            return false;
        }
        return true;
    }

    /**
     * Left empty, so a reset request from the view changes nothing on the server.
     */
    public void resetPropertyValue(Object id) {
        // N/A
    }

    public void setPropertyValue(Object id, Object value) {
        // Null values are ignored. A non-null value requires a non-null id, and unknown ids are
        // ignored. Values are stored using toString.
        if (value != null) {
            if (id.equals(PROPERTY_NAME)) {
                petalsServer.setName(value.toString());
            } else if (id.equals(PROPERTY_DESCRIPTION)) {
                petalsServer.setDescription(value.toString());
            }
        }
    }

}
