package org.objectweb.petals.tools.juddiAdmin.update;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.EmailAddress;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.PersonName;
import javax.xml.registry.infomodel.PostalAddress;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;
import javax.xml.registry.infomodel.TelephoneNumber;
import javax.xml.registry.infomodel.User;

import org.objectweb.petals.tools.juddiAdmin.Object.Contact;
import org.objectweb.petals.tools.juddiAdmin.connection.ConnectRegistry;

/**
 * Every write goes through the life-cycle manager of the connection obtained at construction. A
 * failed status returns false or null instead of throwing.
 */
public class UpdateRegistryImpl implements UpdateRegistry{
	
	private ConnectRegistry connection;
	
	public UpdateRegistryImpl(String realPath) {
		connection = ConnectRegistry.getConnection(realPath);
	}


	/**
	 * Create an organisation
	 * @param name Name of the organization
	 * @param description Description of the organization
	 * @param contact Primary contact of the organization
	 * @return boolean, true is the creation is success
	 * @throws JAXRException
	 */
	public boolean createBusinessEntity(String name, String description, Contact contact) throws JAXRException {
		Collection orgs = new ArrayList();
		BusinessLifeCycleManager blm = this.connection.getBlm();
		
		// Create Org
		Organization org = blm.createOrganization(blm.createInternationalString(name));
		org.setDescription(blm.createInternationalString(description));

		// user
		User user = blm.createUser();
		
		//name
		PersonName personName = blm.createPersonName(contact.getName());
		
		//phone
		TelephoneNumber telephoneNumber = blm.createTelephoneNumber();
		telephoneNumber.setNumber(contact.getPhone());
		
		//address
		PostalAddress address = blm.createPostalAddress(contact.getAdresse(), null, null, null, null, null, null);
		
		//address collection
		Collection postalAddresses = new ArrayList();
		postalAddresses.add(address);
		
		//email adress collection
		Collection emailAddresses = new ArrayList();
		EmailAddress emailAddress = blm.createEmailAddress(contact.getEmail());
		emailAddresses.add(emailAddress);
		
		//phone collection
		Collection numbers = new ArrayList();
		numbers.add(telephoneNumber);
		
		// user contact
		user.setPersonName(personName);
		user.setPostalAddresses(postalAddresses);
		user.setEmailAddresses(emailAddresses);
		user.setTelephoneNumbers(numbers);
		// The single user becomes the primary contact, with exactly one address, one email and one
		// phone number.
		org.setPrimaryContact(user);
		
		// saving the organization
		orgs.add(org);
		// No lookup for an existing organization with this name is made before saving.
		BulkResponse br = blm.saveOrganizations(orgs);
		if (br.getStatus() == javax.xml.registry.JAXRResponse.STATUS_SUCCESS) {
			System.out.println("Organization Saved : " + org.getName().getValue());
			return true;
		} else {
			// Failure details go to the connection. Only JAXRExceptions raised by the calls above
			// reach the caller.
			this.connection.handleJAXRExceptions(br);
			return false;
		}

	}
	
	/**
	 * Create a service for an organization
	 * @param name Name of the service
	 * @param description Description of the service
	 * @param organization Organization of the service
	 * @return boolean, true if the creation is success
	 * @throws JAXRException
	 */
	public boolean createBusinessService(String name, String description, Organization organization) throws JAXRException {
		BusinessLifeCycleManager blm = this.connection.getBlm();
		
		// Create Service
		Service service = blm.createService(blm.createInternationalString(name));
		service.setDescription(blm.createInternationalString(description));
		// The service is tied to its organization only through this link. The organization itself
		// is not re-saved.
		service.setProvidingOrganization(organization);
		
		
		// Save Service
		Collection services = new ArrayList();
		services.add(service);
		BulkResponse br = blm.saveServices(services);
		if (br.getStatus() == javax.xml.registry.JAXRResponse.STATUS_SUCCESS) {
			System.out.println("Service Saved : " + service.getName().getValue());
			return true;
		} else {
			this.connection.handleJAXRExceptions(br);
			return false;
		}
	}
	
	/**
	 * Create a ServiceBinding
	 * @param name Name of the ServiceBinding
	 * @param description Description of the ServiceBinding
	 * @param acessURI The end point of the ServiceBinding
	 * @param wsdlConcept The concept the ServiceBinding specification link points to
	 * @param service The Service parent of this ServiceBinding
	 * @return true if the creation is success
	 * @throws JAXRException
	 */
	public boolean createBindingTemplate(String name, String description, String acessURI, Concept wsdlConcept, Service service) throws JAXRException {
		BusinessLifeCycleManager blm = this.connection.getBlm();
		
		ServiceBinding sb = blm.createServiceBinding();
		sb.setName(blm.createInternationalString(name));
		sb.setDescription(blm.createInternationalString(description));
		sb.setAccessURI(acessURI);
		
		SpecificationLink sl = blm.createSpecificationLink();
		sl.setSpecificationObject(wsdlConcept);
		sb.addSpecificationLink(sl);
		
		// The binding is saved by re-saving its parent service. The service passed in is changed
		// in place, and its other bindings are sent along with it.
		service.addServiceBinding(sb);
		
		Collection sbs = new ArrayList();
		sbs.add(service);
		BulkResponse br = blm.saveServices(sbs);
		if (br.getStatus() == javax.xml.registry.JAXRResponse.STATUS_SUCCESS) {
			System.out.println("ServiceBinding Saved : " + sb.getName().getValue());
			return true;
		} else {
			this.connection.handleJAXRExceptions(br);
			return false;
		}
	}

	/**
	 * Create a TModel service
	 * @param name Name of the TModel
	 * @param description Description of the TModel
	 * @param url URL of the TModel
	 * @param binding_key Binding key of the TModel
	 * @return true if the creation is success
	 * @throws JAXRException
	 */
	public boolean createTmodelService(String name, String description, String url, String binding_key) throws JAXRException {

		BusinessQueryManager bqm = this.connection.getBqm();	
		BusinessLifeCycleManager blm = this.connection.getBlm();
		
		// Create a TModel (concept wsdl)
		Concept wsdlConcept = blm.createConcept(null, name, description);
		// WsdlSpecClassification
		ClassificationScheme scheme = bqm.findClassificationSchemeByName(null,"uddi-org:types");
		Classification wsdlSpecClassification = blm.createClassification(scheme, blm.createInternationalString("types"), "wsdlSpec");
		// ExternalLink
		ExternalLink wsdlLink = blm.createExternalLink(name, description);
		
		// Collections
		Collection classifications = new ArrayList();
		classifications.add(wsdlSpecClassification);
		wsdlConcept.addClassifications(classifications);
		wsdlConcept.addExternalLink(wsdlLink);

		Collection coll = new ArrayList();
		coll.add(wsdlConcept);
		BulkResponse br = blm.saveConcepts(coll);
		// Status 0 is JAXRResponse.STATUS_SUCCESS, the same test the other methods make with the
		// named constant.
		if (br.getStatus() == 0) {
			return true;
		} else {
			this.connection.handleJAXRExceptions(br);
			return false;
		}
	}
	
	/**
	 * Create a "concept" (a TModel with an ExternalLink instead of an OverviewURL)
	 * @param name Name of the TModel
	 * @param description Description of the TModel
	 * @param url URL of the TModel
	 * @param binding_key Binding key of the TModel
	 * @return the saved concept, or null if the creation failed
	 * @throws JAXRException
	 */
	public Concept createConcept(String name, String description, String url, String binding_key) throws JAXRException {

		BusinessQueryManager bqm = this.connection.getBqm();	
		BusinessLifeCycleManager blm = this.connection.getBlm();
		
		// Create a TModel (concept wsdl)
		Concept wsdlConcept = blm.createConcept(null, name, description);
		// WsdlSpecClassification
		ClassificationScheme scheme = bqm.findClassificationSchemeByName(null,"uddi-org:types");
		Classification wsdlSpecClassification = blm.createClassification(scheme, blm.createInternationalString("types"), "wsdlSpec");
		// ExternalLink
		ExternalLink wsdlLink = blm.createExternalLink(url, description);
		
		// Collections
		Collection classifications = new ArrayList();
		classifications.add(wsdlSpecClassification);
		wsdlConcept.addClassifications(classifications);
		wsdlConcept.addExternalLink(wsdlLink);

		Collection coll = new ArrayList();
		coll.add(wsdlConcept);
		BulkResponse br = blm.saveConcepts(coll);
		if (br.getStatus() == 0) {
			// the registry's key, so that a specification link can point at the saved concept
			wsdlConcept.setKey((Key) br.getCollection().iterator().next());
			return wsdlConcept;
		} else {
			this.connection.handleJAXRExceptions(br);
			return null;
		}
	}
}
