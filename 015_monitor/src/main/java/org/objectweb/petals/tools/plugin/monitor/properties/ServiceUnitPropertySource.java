/*
 * Exposes four service unit fields to the classic properties view by string id.
 * getPropertyDescriptors lists them, getPropertyValue reads them and setPropertyValue writes them
 * back to the wrapped unit. The instance id has no descriptor, so only callers that ask for it by
 * name get the unit itself back.
 */
package org.objectweb.petals.tools.plugin.monitor.properties;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceUnit;

public class ServiceUnitPropertySource implements IPropertySource {
	protected ServiceUnit serviceUnit;

	private static final String PROPERTY_INSTANCE = "serviceUnit.instance";
	private static final String PROPERTY_NAME = "serviceUnit.name";
	private static final String PROPERTY_DESCRIPTION = "serviceUnit.description";
	private static final String PROPERTY_TYPE = "serviceUnit.type";
	private static final String PROPERTY_CONTAINERNAME = "serviceUnit.containerName";

	private static final String CATEGORY_GENERAL = "G\u00e9n\u00e9ral";
	private static final String CATEGORY_DIVERS = "Divers";

	/**
	 * Built lazily on the first request and reused afterwards, so each source creates its four
	 * descriptors once.
	 */
	private IPropertyDescriptor[] descriptors;

	public ServiceUnitPropertySource(ServiceUnit serviceUnit) {
		this.serviceUnit = serviceUnit;
	}

	public Object getEditableValue() {
		return null;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		if (descriptors == null) {
			// Plain PropertyDescriptor offers no cell editor, so the view shows these values
			// without letting the user edit them.
			PropertyDescriptor nameDescriptor = new PropertyDescriptor(
					PROPERTY_NAME, "Nom");
			nameDescriptor.setCategory(CATEGORY_GENERAL);
			PropertyDescriptor containerDescriptor = new PropertyDescriptor(
					PROPERTY_CONTAINERNAME, "Nom du conteneur");
			containerDescriptor.setCategory(CATEGORY_GENERAL);
			PropertyDescriptor descriptionDescriptor = new PropertyDescriptor(
					PROPERTY_DESCRIPTION, "Description");
			descriptionDescriptor.setCategory(CATEGORY_DIVERS);
			PropertyDescriptor typeDescriptor = new PropertyDescriptor(
					PROPERTY_TYPE, "Type");
			typeDescriptor.setCategory(CATEGORY_DIVERS);
			// Display grouping comes from the categories: name and container under Général,
			// description and type under Divers. The array order only decides the sequence inside
			// each group.
			descriptors = new IPropertyDescriptor[] { nameDescriptor,
					descriptionDescriptor, containerDescriptor, typeDescriptor };
		}
		return descriptors;
	}

	/**
	 * A null id or one not listed returns null.
	 */
	public Object getPropertyValue(Object id) {
		if (id != null) {
			if (id.equals(PROPERTY_NAME)) {
				return serviceUnit.getName();
			} else if (id.equals(PROPERTY_DESCRIPTION)) {
				return serviceUnit.getDescription();
			} else if (id.equals(PROPERTY_INSTANCE)) {
				return serviceUnit;
			} else if (id.equals(PROPERTY_TYPE)) {
				return serviceUnit.getType();
			} else if (id.equals(PROPERTY_CONTAINERNAME)) {
				return serviceUnit.getComponentName();
			}
		}
		return null;
	}

	/**
	 * Returns true for the four listed ids whatever their value, and false for the instance id and
	 * for null.
	 */
	public boolean isPropertySet(Object id) {
		if (id == null) {
			return false;
		}

		if (id.equals(PROPERTY_NAME) || id.equals(PROPERTY_DESCRIPTION)
				|| id.equals(PROPERTY_TYPE)
				|| id.equals(PROPERTY_CONTAINERNAME)) {
			return true;
		}
		return false;
	}

	public void resetPropertyValue(Object id) {
		// Rien	
	}

	/**
	 * A null value is ignored, so no field can be set to null here. The id must be non-null when
	 * the value is not, because it is dereferenced. Values are stored as toString(), so a
	 * non-String value is saved as its text form.
	 */
	public void setPropertyValue(Object id, Object value) {
		if (value != null) {
			if (id.equals(PROPERTY_NAME)) {
				serviceUnit.setName(value.toString());
			} else if (id.equals(PROPERTY_DESCRIPTION)) {
				serviceUnit.setDescription(value.toString());
			} else if (id.equals(PROPERTY_TYPE)) {
				serviceUnit.setType(value.toString());
			} else if (id.equals(PROPERTY_CONTAINERNAME)) {
				serviceUnit.setComponentName(value.toString());
			}

		}
	}

}
