/*
 * Exposes a ServiceAssembly to the Eclipse properties view as five properties: name, description,
 * container name, type and zip URL, in two categories. getPropertyDescriptors builds the
 * descriptor array on first use and caches it. getPropertyValue and setPropertyValue map each
 * string id to the matching getter or setter on the wrapped assembly. The descriptors are plain
 * PropertyDescriptor objects without cell editors, so the standard property sheet lists them but
 * does not offer to edit them.
 */
package org.objectweb.petals.tools.plugin.monitor.properties;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceAssembly;

public class ServiceAssemblyPropertySource implements IPropertySource {

	/**
	 * Every getter and setter below reads or writes this object directly; no copy is kept.
	 */
	protected ServiceAssembly serviceAssembly;

	/**
	 * Has no descriptor, so the sheet never lists it; getPropertyValue still returns the assembly
	 * itself for this id, while isPropertySet returns false for it.
	 */
	private static final String PROPERTY_INSTANCE = "serviceAssembly.instance";
	private static final String PROPERTY_NAME = "serviceAssembly.name";
	private static final String PROPERTY_DESCRIPTION = "serviceAssembly.description";
	private static final String PROPERTY_TYPE = "serviceAssembly.type";
	private static final String PROPERTY_CONTAINERNAME = "serviceAssembly.containerName";
	private static final String PROPERTY_ZIPURL = "serviceAssembly.zipurl";
	/**
	 * Name and container name go under this category; description, type and zip URL go under
	 * CATEGORY_DIVERS.
	 */
	private static final String CATEGORY_GENERAL = "Général";
	private static final String CATEGORY_DIVERS = "Divers";

	/**
	 * @param serviceAssembly {@link ServiceAssembly}
	 */
	public ServiceAssemblyPropertySource(ServiceAssembly serviceAssembly) {
		this.serviceAssembly = serviceAssembly;
	}

	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#getEditableValue()
	 */
	public Object getEditableValue() {
		// No separate editable value is offered; it returns null.
		return null;
	}

	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// Built on the first call only; later calls return the same cached array.
		if (descriptors == null) {
			
			PropertyDescriptor nameDescriptor = new PropertyDescriptor(PROPERTY_NAME, "Nom");
			nameDescriptor.setCategory(CATEGORY_GENERAL);
			
			PropertyDescriptor containerNameDescriptor = new PropertyDescriptor(PROPERTY_CONTAINERNAME, "Nom du conteneur");
			containerNameDescriptor.setCategory(CATEGORY_GENERAL);
			
			PropertyDescriptor descriptionDescriptor = new PropertyDescriptor(PROPERTY_DESCRIPTION, "Description");
			descriptionDescriptor.setCategory(CATEGORY_DIVERS);
			
			PropertyDescriptor typeDescriptor = new PropertyDescriptor(PROPERTY_TYPE, "Type");
			typeDescriptor.setCategory(CATEGORY_DIVERS);
			
			PropertyDescriptor zipurlDescriptor = new PropertyDescriptor(PROPERTY_ZIPURL, "Url du fichier zip");
			zipurlDescriptor.setCategory(CATEGORY_DIVERS);
			
			// The array order is name, description, container, type, zip URL; the property sheet
			// still groups the entries by their category.
			descriptors = new IPropertyDescriptor[] { nameDescriptor, descriptionDescriptor, containerNameDescriptor, typeDescriptor, zipurlDescriptor };
		}
		return descriptors;
	}

	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(Object)
	 */
	public Object getPropertyValue(Object id) {
		// Ids are matched with equals against the constants; a null or unknown id falls through
		// and returns null.
		if (id != null) {
			if (id.equals(PROPERTY_NAME)) {
				return ((ServiceAssembly) serviceAssembly).getName();
			} else if (id.equals(PROPERTY_DESCRIPTION)) {
				return ((ServiceAssembly) serviceAssembly).getDescription();
			} else if (id.equals(PROPERTY_INSTANCE)) {
				return serviceAssembly;
			} else if (id.equals(PROPERTY_TYPE)) {
				return ((ServiceAssembly) serviceAssembly).getType();
			} else if (id.equals(PROPERTY_CONTAINERNAME)) {
				return ((ServiceAssembly) serviceAssembly).getComponentName();
			} else if (id.equals(PROPERTY_ZIPURL)) {
				return ((ServiceAssembly) serviceAssembly).getZipUrl();
			}
		}
		return null;
	}

	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#isPropertySet(Object)
	 */
	public boolean isPropertySet(Object id) {
		if (id == null) {
			return false;
		}
		
		// True for exactly the five ids that have descriptors, and false for anything else,
		// including the instance id.
		if (id.equals(PROPERTY_NAME) ||
			id.equals(PROPERTY_DESCRIPTION) ||
			id.equals(PROPERTY_TYPE) ||	
			id.equals(PROPERTY_CONTAINERNAME) ||
			id.equals(PROPERTY_ZIPURL)) {
			return true;
		}
		return false;
	}

	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#resetPropertyValue(Object)
	 */
	public void resetPropertyValue(Object id) {
	}

	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#setPropertyValue(Object, Object)
	 */
	public void setPropertyValue(Object id, Object value) {
		// A null value is ignored; any other value is stored through its toString. An id that
		// matches no constant changes nothing.
		if (value != null) {
			if (id.equals(PROPERTY_NAME)) {
				serviceAssembly.setName(value.toString());
			} else if (id.equals(PROPERTY_DESCRIPTION)) {
				serviceAssembly.setDescription(value.toString());
			}else if (id.equals(PROPERTY_TYPE)) {
				serviceAssembly.setType(value.toString());
			}else if (id.equals(PROPERTY_CONTAINERNAME)) {
				serviceAssembly.setComponentName(value.toString());
			}else if (id.equals(PROPERTY_ZIPURL)) {
				serviceAssembly.setZipUrl(value.toString());
			}
		}
	}

	/**
	 * Cache filled lazily by getPropertyDescriptors.
	 */
	private IPropertyDescriptor[] descriptors;
}
