/*
 * Declares registry lookups of organizations and services; in SearchRegistryImpl the name lookups
 * need an exact match and return null when none is found.
 */
package org.objectweb.petals.tools.juddiAdmin.search;

import java.util.List;

import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.Service;

/**
 * Juddi registry search operations
 */
public interface SearchRegistry {

	public List<Organization> findAllOrganizations();
	public Organization findOrganizationByName(String name);
	
	public List<Service> findAllServices();
	public Service findServiceByName(String name);
	public Service findServiceByCompany(String companyName, Organization company);
}
