package org.objectweb.petals.tools.juddiAdmin.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.Service;

import org.objectweb.petals.tools.juddiAdmin.connection.ConnectRegistry;

/**
 * Each instance takes its connection from ConnectRegistry.getConnection at construction, and every
 * query goes through that connection's query manager.
 */
public class SearchRegistryImpl implements SearchRegistry{
	
	private ConnectRegistry connection;
	
	/**
	 * Constructor
	 * To connect the registry, we use the ConnectRegistry class
	 */
	public SearchRegistryImpl(String realPath) {
		connection = ConnectRegistry.getConnection(realPath);
	}

	/**
	 * Find all Organization in the registry 
	 * @return All organization
	 */
	public List<Organization> findAllOrganizations() {
		
		BusinessQueryManager bqm = connection.getBqm();
		
		List<String> names = new ArrayList<String>();
		ArrayList<Organization> organizations = new ArrayList<Organization>();
		
		try {
			// Search all the organization on the key  %..%  
			names.add("%%"); 
			
			// "%%" is a LIKE pattern that matches any name, so every organization in the registry
			// is returned.
			BulkResponse br = bqm.findOrganizations(null, names, null, null, null, null);
			if (br.getStatus() == javax.xml.registry.JAXRResponse.STATUS_SUCCESS) {
				
				Collection orgs = br.getCollection();

				Iterator it = orgs.iterator();
				while (it.hasNext()) {
					Organization org = (Organization) it.next();
					organizations.add(org);
				}				
			} else {
				// On a non-success status the response is handed to the connection and the empty
				// list is returned.
				this.connection.handleJAXRExceptions(br);
			}
		} catch (JAXRException e) {
			// The exception is only printed, so callers get an empty list as on "no match".
			e.printStackTrace();
		}
		return organizations;
	}
	
	/**
	 * Find all service in the registry, on all organization
	 * @return All service
	 */
	public List<Service> findAllServices() {
		
		BusinessQueryManager bqm = connection.getBqm();
		
		ArrayList<Service> result_services = new ArrayList<Service>();
		List<String> names = new ArrayList<String>();
		
		
		try {
			// Search all the organization on the key ..%..  
			names.add("%%"); 
			
			// Search in all organization to find the service
			BulkResponse br = bqm.findOrganizations(null, names, null, null, null, null);
			if (br.getStatus() == javax.xml.registry.JAXRResponse.STATUS_SUCCESS) {
				Collection organizationsCollection = br.getCollection();

				Iterator it = organizationsCollection.iterator();
				while (it.hasNext()) {
					
					// organization
					Organization org = (Organization) it.next();
					
					// services
					Collection services = org.getServices();
					// Services are read from the organization objects already returned, with no
					// second query per organization.
					Iterator it2 = services.iterator();
					while (it2.hasNext()) {
						Service service = (Service) it2.next();
						
						result_services.add(service);
					}
				}
			} else {
				this.connection.handleJAXRExceptions(br);
			}
		} catch (JAXRException e) {
			e.printStackTrace();
		}
		return result_services;
	}
	
	/**
	 * Find an organization with his name
	 * @param name The name of the organization to find
	 * @return The organization
	 */
	public Organization findOrganizationByName(String name) {
		
		BusinessQueryManager bqm = connection.getBqm();
		
		List<String> names = new ArrayList<String>();
		
		
		try {
			// Search the organizations whose name contains the given name
			names.add("%"+name+"%");
			
			// Keep the organization whose name matches exactly
			BulkResponse br = bqm.findOrganizations(null, names, null, null, null, null);
			if (br.getStatus() == javax.xml.registry.JAXRResponse.STATUS_SUCCESS) {
				Collection organizationsCollection = br.getCollection();

				Iterator it = organizationsCollection.iterator();
				while (it.hasNext()) {
					
					// organization
					Organization org = (Organization) it.next();
					
					// The LIKE query also returns names that merely contain the input, e.g. "Acme"
					// matches "Acme Corp". Only an exact, case-sensitive match is returned, the
					// first one found, otherwise null.
					if (org.getName().getValue().equals(name)) return org;
				}
			} else {
				this.connection.handleJAXRExceptions(br);
			}
		} catch (JAXRException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Find a service with his name
	 * @param name The name of the service to find
	 * @return The service object
	 */
	public Service findServiceByName(String name) {
		
		BusinessQueryManager bqm = connection.getBqm();
		
		List<String> names = new ArrayList<String>();
		
		
		try {
			// Search all the organization on the key ..%..  
			names.add("%%"); 
			
			// Search in all organization to find the service
			BulkResponse br = bqm.findOrganizations(null, names, null, null, null, null);
			if (br.getStatus() == javax.xml.registry.JAXRResponse.STATUS_SUCCESS) {
				Collection organizationsCollection = br.getCollection();

				Iterator it = organizationsCollection.iterator();
				while (it.hasNext()) {
					
					// organization
					Organization org = (Organization) it.next();
					
					// services
					Collection services = org.getServices();
					Iterator it2 = services.iterator();
					while (it2.hasNext()) {
						Service service = (Service) it2.next();
						
						// The first service with this exact name in any organization is returned.
						// Same-named services in later organizations are never reached.
						if (service.getName().getValue().equals(name)) return service;						
					}
				}
			} else {
				this.connection.handleJAXRExceptions(br);
			}
		} catch (JAXRException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Find a service with his name among the services of an organization
	 */
	public Service findServiceByCompany(String servcieName, Organization computeCompany) {
		// computeCompany must not be null. getServices on null throws a NullPointerException,
		// which this catch does not handle.
		try {
			Collection services = computeCompany.getServices();
			Iterator it2 = services.iterator();
			while (it2.hasNext()) {
				Service service = (Service) it2.next();
				
				if (service.getName().getValue().equals(servcieName)) {
					return service;
				}			
			}
		} catch (JAXRException e) {
			e.printStackTrace();
		}

		return null;
	}

}
