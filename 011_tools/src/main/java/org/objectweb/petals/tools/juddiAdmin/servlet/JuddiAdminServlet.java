/*
 * Handles form posts that write to the registry, choosing the action by exact request URI:
 * savePetalsService adds a binding template linked to a new WSDL concept, saveBusinessEntity adds
 * an organization with a primary contact, and saveBusinessService adds a service under an
 * organization. Each branch reads request parameters and opens search or update helpers with the
 * real path stored by init. It forwards to a JSP when the update returns true and sends HTTP 500
 * when it returns false. A JAXRException is only printed, so that branch sends no response itself.
 */
package org.objectweb.petals.tools.juddiAdmin.servlet;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.Service;

import org.objectweb.petals.tools.juddiAdmin.Object.Contact;
import org.objectweb.petals.tools.juddiAdmin.search.SearchRegistry;
import org.objectweb.petals.tools.juddiAdmin.search.SearchRegistryImpl;
import org.objectweb.petals.tools.juddiAdmin.update.UpdateRegistry;
import org.objectweb.petals.tools.juddiAdmin.update.UpdateRegistryImpl;

public final class JuddiAdminServlet extends HttpServlet {

	private static final long serialVersionUID = 6616831543123182042L;
	private static final String webapp_directory = "PetalsWebAdmin";
	
	/**
	 * Static, so every instance shares it and each init overwrites it; the helper constructors
	 * pass it to ConnectRegistry.getConnection, so init must run before doPost.
	 */
	private static String realPath;
	
	public JuddiAdminServlet()
	{
		super();
	} 

	/**
	 * Initialization of the servlet
	 * <br>
	 *
	 * @exception ServletException if an error occure
	 */
	public void init(ServletConfig servletConfig) throws ServletException {
	    super.init(servletConfig);
	    //To get the path of this webapp
	    realPath= getServletContext().getRealPath("");
	}
	
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String uri = request.getRequestURI();
		
		// The URI must match whole, context segment included, for example
		// /PetalsWebAdmin/savePetalsService; the three checks are separate ifs, but their URIs
		// differ, so at most one runs.
		if (uri.equals("/"+webapp_directory+"/savePetalsService")) {
			String organizationName = request.getParameter("organization");
			String serviceName = request.getParameter("service");
			
			String bindingName = request.getParameter("bindingName");
			String endPoint = request.getParameter("bindingAccessUrl");
			String wsdlUrl = request.getParameter("bindingWsdlUrl");
			String description = request.getParameter("bindingDescription");
			
			String interfaceWsdlDescription = request.getParameter("interfaceWsdlDescription");
			
			// connection to the registry
			SearchRegistry search = new SearchRegistryImpl(realPath);
			UpdateRegistry update = new UpdateRegistryImpl(realPath);
			Organization org = search.findOrganizationByName(organizationName);
			// The service is looked up only among the services of the organization whose name
			// equals organizationName exactly.
			Service service = search.findServiceByCompany(serviceName, org);
			
			try {
				// The concept is saved first because the binding's specification link points to
				// it; its name is the service name plus Interface, so Weather gives
				// WeatherInterface, and wsdlUrl becomes its external link.
				Concept concept = update.createConcept(serviceName+"Interface", interfaceWsdlDescription, wsdlUrl, null);
				if (update.createBindingTemplate(bindingName, description, endPoint, concept, service)) {
					// go back to home page
					getServletContext().getRequestDispatcher("/home.jsp").forward(request, response);
				} else {
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
			} catch (JAXRException e) {
				e.printStackTrace();
			}
			
		}
		
		if (uri.equals("/"+webapp_directory+"/saveBusinessEntity")) {
			String entityName = request.getParameter("entityName");
			String contactName = request.getParameter("contactName");
			String contactAdress = request.getParameter("contactAdress");
			String contactEmail = request.getParameter("contactEmail");
			String contactPhone = request.getParameter("contactPhone");
			String entityDescription = request.getParameter("entityDescription");
	
			UpdateRegistry update = new UpdateRegistryImpl(realPath);
			try {
				// Contact takes name, phone, address and email in that order, which differs from
				// the order the parameters are read.
				if (update.createBusinessEntity(entityName, entityDescription, new Contact(contactName, contactPhone, contactAdress, contactEmail))) {
					request.setAttribute("objectType", "businessEntity");
					getServletContext().getRequestDispatcher("/add-succeded.jsp").forward(request, response);
				} else {
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
			} catch (JAXRException e) {
				e.printStackTrace();
			}
		}
		
		if (uri.equals("/"+webapp_directory+"/saveBusinessService")) {
			String organizationName = request.getParameter("organization");
			String serviceName = request.getParameter("serviceName");
			String serviceDescription = request.getParameter("serviceDescription");
	
			UpdateRegistry update = new UpdateRegistryImpl(realPath);
			
			SearchRegistry search = new SearchRegistryImpl(realPath);
			
			Organization org = search.findOrganizationByName(organizationName);
			
			try {
				if (update.createBusinessService(serviceName, serviceDescription, org)) {
					request.setAttribute("objectType", "businessService");
					getServletContext().getRequestDispatcher("/add-succeded.jsp").forward(request, response);
				} else {
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
			} catch (JAXRException e) {
				e.printStackTrace();
			}
		}
	}
}
