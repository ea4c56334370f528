/*
 * Exposes a component's name and type to the Eclipse property sheet under one shared category,
 * reading and writing through the wrapped component.
 */
package org.objectweb.petals.tools.plugin.monitor.properties;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;

/**
 * Property source exposing a Petals component.
 */
public class PetalsComponentPropertySource implements IPropertySource {

    protected PetalsComponent petalsComponent;

    private static final String PROPERTY_INSTANCE = "petalsComponent.instance";

    private static final String PROPERTY_NAME = "petalsComponent.name";

    private static final String PROPERTY_TYPE = "petalsComponent.type";

    /**
     * Built on the first request and reused afterwards.
     */
    private IPropertyDescriptor[] descriptors;

    /**
     * @param petalsComponent the component to expose
     */
    public PetalsComponentPropertySource(final PetalsComponent petalsComponent) {
        super();
        this.petalsComponent = petalsComponent;
    }

    /**
     * No separate editable value is offered.
     */
    public Object getEditableValue() {
        return null;
    }

    public IPropertyDescriptor[] getPropertyDescriptors() {
        if (this.descriptors == null) {
            // A plain PropertyDescriptor supplies no cell editor, so the sheet shows both values
            // read-only. The instance id is not listed, but getPropertyValue still answers it.
            final PropertyDescriptor nameDescriptor = new PropertyDescriptor(
                    PROPERTY_NAME, "Nom");
            nameDescriptor.setCategory("Général");
            final PropertyDescriptor typeDescriptor = new PropertyDescriptor(
                    PROPERTY_TYPE, "Type du composant");
            typeDescriptor.setCategory("Général");
            this.descriptors = new IPropertyDescriptor[] { nameDescriptor,
                    typeDescriptor };
        }
        return this.descriptors;
    }

    /**
     * A null or unknown id yields null, and the instance id returns the wrapped component itself.
     * The component must be non-null for the name and type ids.
     */
    public Object getPropertyValue(final Object id) {
        if (id != null) {
            if (id.equals(PROPERTY_NAME)) {
                return this.petalsComponent.getName();
            } else if (id.equals(PROPERTY_TYPE)) {
                return this.petalsComponent.getType();
            } else if (id.equals(PROPERTY_INSTANCE)) {
                return this.petalsComponent;
            }
        }
        return null;
    }

    /**
     * Only name and type count as set, so the instance id reports false even though it has a
     * value.
     */
    public boolean isPropertySet(final Object id) {
        if (id == null) {
            return false;
        }
        if ((id.equals(PROPERTY_NAME)) || (id.equals(PROPERTY_TYPE))) {
            return true;
        }
        return false;
    }

    public void resetPropertyValue(final Object id) {
    }

    /**
     * A null value is ignored. Otherwise the id must be non-null, and the value is stored as its
     * toString text.
     */
    public void setPropertyValue(final Object id, final Object value) {
        if (value != null) {
            if (id.equals(PROPERTY_NAME)) {
                this.petalsComponent.setName(value.toString());
            } else if (id.equals(PROPERTY_TYPE)) {
                this.petalsComponent.setDescription(value.toString());
            }
        }
    }
}
