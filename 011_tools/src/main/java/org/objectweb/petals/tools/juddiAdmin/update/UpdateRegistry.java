/*
 * Declares registry write operations; in UpdateRegistryImpl each one saves through the
 * BusinessLifeCycleManager and calls handleJAXRExceptions when the save fails, returning false or
 * null.
 */
package org.objectweb.petals.tools.juddiAdmin.update;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.Service;

import org.objectweb.petals.tools.juddiAdmin.Object.Contact;

/**
 * Juddi registry update operations 
 */
public interface UpdateRegistry {
	
	public boolean createBusinessEntity(String name, String description, Contact contact) throws JAXRException;
	public boolean createBusinessService(String name, String description, Organization company) throws JAXRException;
	public boolean createBindingTemplate(String name, String description, String endPoint, Concept wsdl_concept, Service service) throws JAXRException;
	public boolean createTmodelService(String name, String description, String url, String banding_key) throws JAXRException;
	/**
	 * Unlike createTmodelService, this returns the saved concept with the registry-assigned key,
	 * so createBindingTemplate can link a binding to it.
	 */
	public Concept createConcept(String name, String description, String url, String binding_key) throws JAXRException;
}
