/*
 * Exposes a SharedLibrary's name, description and type to the standard Properties view as an
 * IPropertySource. Descriptors are built once on first request and cached. Reads and writes go
 * straight to the wrapped model by matching string ids. The wrapped library must not be null,
 * since no method here checks it.
 */
package org.objectweb.petals.tools.plugin.monitor.properties;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.objectweb.petals.tools.plugin.monitor.model.SharedLibrary;

public class SharedLibraryPropertySource implements IPropertySource {

    protected SharedLibrary sharedLibrary;

    /** Instance property identifier. */
    private static final String PROPERTY_INSTANCE = "serviceUnit.instance";

    /** Name property identifier. */
    private static final String PROPERTY_NAME = "serviceUnit.name";

    private static final String PROPERTY_DESCRIPTION = "serviceUnit.description";

    private static final String PROPERTY_TYPE = "serviceUnit.type";

    /**
     * Category labels that group the rows: the name goes under one, while description and type
     * share the other.
     */
    private static final String CATEGORY_GENERAL = "G\u00e9n\u00e9ral";

    private static final String CATEGORY_DIVERS = "Divers";

    /**
     * Lazily filled cache returned by every later getPropertyDescriptors call.
     */
    private IPropertyDescriptor[] descriptors;

    public SharedLibraryPropertySource(SharedLibrary sharedLibrary) {
        this.sharedLibrary = sharedLibrary;
    }

    @Override
    public Object getEditableValue() {
        return null;
    }

    @Override
    public IPropertyDescriptor[] getPropertyDescriptors() {
        // Plain PropertyDescriptor instances have no cell editor, so the Properties view shows
        // these three rows read-only even though setPropertyValue accepts writes.
        if (descriptors == null) {
            PropertyDescriptor nameDescriptor = new PropertyDescriptor(
                    PROPERTY_NAME, "Nom");
            nameDescriptor.setCategory(CATEGORY_GENERAL);
            PropertyDescriptor descriptionDescriptor = new PropertyDescriptor(
                    PROPERTY_DESCRIPTION, "Description");
            descriptionDescriptor.setCategory(CATEGORY_DIVERS);
            PropertyDescriptor typeDescriptor = new PropertyDescriptor(
                    PROPERTY_TYPE, "Type");
            typeDescriptor.setCategory(CATEGORY_DIVERS);

            descriptors = new IPropertyDescriptor[] { nameDescriptor,
                    descriptionDescriptor, typeDescriptor };
        }
        return descriptors;
    }

    @Override
    public Object getPropertyValue(Object id) {
        // A null or unknown id gives null. The instance id returns the model object itself, but it
        // is not among the descriptors, so the view never lists it.
        if (id != null) {
            if (id.equals(PROPERTY_NAME)) {
                return (sharedLibrary.getName());
            } else if (id.equals(PROPERTY_DESCRIPTION)) {
                return (sharedLibrary.getDescription());
            } else if (id.equals(PROPERTY_INSTANCE)) {
                return sharedLibrary;
            } else if (id.equals(PROPERTY_TYPE)) {
                return sharedLibrary.getType();
            }
        }
        return null;
    }

    @Override
    public boolean isPropertySet(Object id) {
        if (id == null)
            return false;
        // True exactly for the three described ids; the instance id and any other value give
        // false.
        if (!(id.equals(PROPERTY_NAME) || id.equals(PROPERTY_DESCRIPTION) || id
                .equals(PROPERTY_TYPE)))
            return false;
        return true;
    }

    /**
     * Left empty, so a reset request changes nothing on the model.
     */
    @Override
    public void resetPropertyValue(Object id) {
    }

    @Override
    public void setPropertyValue(Object id, Object value) {
        // A null value is ignored, so no property can be cleared to null. A non-null value is
        // stored through toString. The id must be non-null whenever the value is, because equals
        // is called on it.
        if (value != null) {
            if ((id.equals(PROPERTY_NAME))) {
                sharedLibrary.setName(value.toString());
            } else if ((id.equals(PROPERTY_DESCRIPTION))) {
                sharedLibrary.setDescription(value.toString());
            } else if ((id.equals(PROPERTY_TYPE))) {
                sharedLibrary.setType(value.toString());
            }
        }
    }

}
