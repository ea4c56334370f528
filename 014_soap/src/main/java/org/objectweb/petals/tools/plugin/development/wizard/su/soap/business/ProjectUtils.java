package org.objectweb.petals.tools.plugin.development.wizard.su.soap.business;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.InputStreamUtils;
import org.objectweb.petals.tools.plugin.development.wizard.su.soap.Activator;
import org.objectweb.petals.tools.plugin.development.wizard.su.soap.beans.ProvidedSuBean;
import org.objectweb.petals.tools.plugin.development.wizard.su.soap.customization.Constants;
import org.objectweb.petals.tools.plugin.development.wizard.su.soap.customization.Version;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class provide utility functions for managing data presence in a Eclipse {@link IProject}.
 */
public final class ProjectUtils {
	
	/**
	 * Private constructor
	 */
	private ProjectUtils(){
		// do nothing, private constructor
	}
	
	/**
	 * Process jbi-related operations
	 * 
	 * @param project Project used
	 * @param jbiResourceName Ressource name of the jbi template to search to.
	 * @param suList Summary of all services to consume - to parse and write down in the file jbi.xml
	 * @throws CoreException If a failure occur
	 */
	public static void processJbi(final IProject project,
			final String jbiResourceName, 
			final List<ProvidedSuBean> suList) throws CoreException{

		// Retrieve the jbi file from the project
		IFile jbiFile = project.getFile(new Path("src" + File.separator + "main" + File.separator + "jbi"
				+ File.separator + Constants.JBI_FILE));
		// Removed first because IFile.create fails when the file already exists.
		jbiFile.delete(true, null);
		
		// Get content from template
		InputStream jbiXmlStream = Activator.getDefault().getClass().getResourceAsStream(jbiResourceName);
		String jbiStr="";
		try {
			jbiStr = InputStreamUtils.inputStreamAsString(jbiXmlStream);
			// jbi.xml processing
			jbiStr = jbiStr.replaceAll(Constants.IN_FILE_XMLNS, getXmlnsDeclarationsFromSuList(suList));
			jbiStr = jbiStr.replaceAll(Constants.IN_FILE_CONSUMED_SERVICES, getConsumedServicesListFromSuList(suList));
			// getBytes uses the platform default charset, not necessarily the encoding declared in
			// the template.
			ByteArrayInputStream bais = new ByteArrayInputStream(jbiStr.getBytes());
			jbiFile.create(bais, true, null);
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID, e.getMessage(), e));
		}
	}
	
	
	/**
	 * Process pom-related operations
	 * 
	 * @param project Project used
	 * @param componentVersion bean wrapping component data
	 * @throws CoreException If a failure occur
	 */
	public static void processPom(final IProject project, 
			final Version componentVersion) throws CoreException{
		// Retrieve the pom file from the project
		IFile pomFile = project.getFile(Constants.POM_FILE);
		InputStream jbiPomStream = pomFile.getContents();
		String pomStr="";
		
		// If this yields null, no dependency is added, and the pom is rewritten only when
		// convertDom still returns non-empty text.
		Document pomDom = DomUtils.xmlParsing(jbiPomStream);
		
		if (pomDom != null){
			Element root = pomDom.getDocumentElement();
			// Remove junit dependency
			NodeList nodeList = root.getChildNodes();
			Node dependenciesNode = null;
			// Only direct children of the root are scanned. If several dependencies elements
			// exist, each loses its junit entry, and the last one receives the new dependency.
			for (int i = 0; i < nodeList.getLength(); i++){
				if (nodeList.item(i).getNodeName().equals(Constants.DEPENDENCIES_TAG)){
					dependenciesNode = nodeList.item(i);
					NodeList dependenciesList = nodeList.item(i).getChildNodes();
					
					Node dependencyToRemove = null;
					// getTextContent covers every nested element, so a dependency mentioning junit
					// in any child matches. Only the last match in each block is removed.
					for (int j= 0; j < dependenciesList.getLength(); j++){
						if (dependenciesList.item(j).getTextContent().contains(Constants.JUNIT)){
							dependencyToRemove = dependenciesList.item(j);
						}
					}
					if (dependencyToRemove != null){
						nodeList.item(i).removeChild(dependencyToRemove);
					}
				}
			}
			if (dependenciesNode == null){
				// we have no dependencies, we have to create it
				dependenciesNode = pomDom.createElement(Constants.DEPENDENCIES_TAG);
				root.appendChild(dependenciesNode);
			}

			// Children are appended in the order artifactId, groupId, version, type, scope. Only
			// the first three come from componentVersion.
			Element dependencyElement = pomDom.createElement("dependency");
			Element artifactElement = pomDom.createElement("artifactId");
			artifactElement.setTextContent(componentVersion.getName());
			dependencyElement.appendChild(artifactElement);
			
			Element groupElement = pomDom.createElement("groupId");
			groupElement.setTextContent(componentVersion.getGroup());
			dependencyElement.appendChild(groupElement);
			
			Element versionElement = pomDom.createElement("version");
			versionElement.setTextContent(componentVersion.getVersion());
			dependencyElement.appendChild(versionElement);
			
			Element typeElement = pomDom.createElement("type");
			typeElement.setTextContent("jbi-component");
			dependencyElement.appendChild(typeElement);

			Element scopeElement = pomDom.createElement("scope");
			scopeElement.setTextContent("runtime");
			dependencyElement.appendChild(scopeElement);
			dependenciesNode.appendChild(dependencyElement);
		}
		pomStr = DomUtils.convertDom(pomDom);
		if (pomStr != null && pomStr.length()>0){
			ByteArrayInputStream bais = new ByteArrayInputStream(pomStr.getBytes());
			// The original file is deleted only after serialization produced text, so an empty
			// result leaves the pom untouched.
			pomFile.delete(true, null);
			pomFile.create(bais, true, null);
		}
	}
	
	/**
	 * This methods process a list of beans to generate the namespace declarations to write down in the generated JBI file.
	 * 
	 * @param suList List of beans to process
	 * @return Return the whole xmlns declarations in a string format.
	 */
	private static String getXmlnsDeclarationsFromSuList(
			final List<ProvidedSuBean> suList) {
		String xmlnsPrefix = "xmlns:";
		String xmlnsDeclaration = "";
		String quotes = Constants.QUOTES;
		String equal = "=";
		String spacer = " ";
		
		for (ProvidedSuBean current : suList){
			if (current.getProvidedBean().getInterfaceName().getNamespaceUri() != null
					&& !xmlnsDeclaration.contains(xmlnsPrefix + current.getProvidedBean().getInterfaceName().getNamespaceUri().getLocalPart() + equal)){
				xmlnsDeclaration = xmlnsDeclaration +
						xmlnsPrefix +
						current.getProvidedBean().getInterfaceName().getNamespaceUri().getLocalPart() +
						equal + quotes +
						current.getProvidedBean().getInterfaceName().getNamespaceUri().getNamespaceURI() + quotes +
						spacer; 
			}
			if (current.getProvidedBean().getServiceName().getNamespaceUri() != null
					&& !xmlnsDeclaration.contains(xmlnsPrefix + current.getProvidedBean().getServiceName().getNamespaceUri().getLocalPart() + equal)){
				xmlnsDeclaration = xmlnsDeclaration +
						xmlnsPrefix +
						current.getProvidedBean().getServiceName().getNamespaceUri().getLocalPart() +
						equal + quotes +
						current.getProvidedBean().getServiceName().getNamespaceUri().getNamespaceURI() + quotes +
						spacer; 
			}
		}
		return xmlnsDeclaration;
	}
	
	/**
	 * This methods process a list of beans to generate text to write down in the generated JBI file.
	 * 
	 * @param suList List of beans to process
	 * @return Return the whole consume definitions in a string format.
	 */
	private static String getConsumedServicesListFromSuList(
			final List<ProvidedSuBean> suList) {
		// Each bean yields '<consumes interface-name="p:I" service-name="q:S"
		// endpoint-name="e"><extensions:extensions><address>url</address></extensions:extensions></consumes>',
		// with no separator between beans.
		String dots = ":";
		String consumesStart = "<consumes interface-name=\"";
		String serviceNameStart = "\" service-name=\"";
		String endpointStart = "\" endpoint-name=\"";
		String addressStart = "\"><extensions:extensions><address>";
		String addressEnd = "</address></extensions:extensions></consumes>";
		
		String populatedList = "";

		for (ProvidedSuBean current : suList){
			String tnsInterface;
			// Without a namespace the local value is also used as the prefix, giving "I:I".
			if (current.getProvidedBean().getInterfaceName().getNamespaceUri() == null){
				tnsInterface = current.getProvidedBean().getInterfaceName().getValue();
			}else {
				tnsInterface = current.getProvidedBean().getInterfaceName().getNamespaceUri().getLocalPart();
			}
			String tnsServiceName;
			if (current.getProvidedBean().getServiceName().getNamespaceUri() == null){
				tnsServiceName = current.getProvidedBean().getServiceName().getValue();
			} else {
				tnsServiceName = current.getProvidedBean().getServiceName().getNamespaceUri().getLocalPart();
			}
			populatedList = populatedList +
					consumesStart +
					tnsInterface + dots + current.getProvidedBean().getInterfaceName().getValue() +
					serviceNameStart +
					tnsServiceName + dots + current.getProvidedBean().getServiceName().getValue();
			// The endpoint-name attribute is left out when the name is null or empty.
			if (current.getProvidedBean().getEndpointName() != null && current.getProvidedBean().getEndpointName().length()>0){
				populatedList = populatedList + 
						endpointStart +
						current.getProvidedBean().getEndpointName();
			}
			populatedList = populatedList +
							addressStart +
							escapeXmlText(current.getUrl()) +
							addressEnd;
		}
		
		return populatedList;
	}
	
	/**
	 * Escapes characters that are not allowed as-is in XML element content.
	 * 
	 * @param text Text to escape, may be null
	 * @return The escaped text, or null if text is null
	 */
	private static String escapeXmlText(final String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * This method clean up source folders linked to non java project, and clean the java classpath.
	 * @param project Project to clean and process
	 * @throws CoreException If something is wrong
	 */
	public static void processCleanClasspath(final IProject project) throws CoreException{
		// Only Java-layout and build folders are removed. src/main/jbi, where processJbi writes,
		// stays.
		IFolder sourceFolder;
		
		// cleaning useless folder
		sourceFolder = project.getFolder(new Path("src" + File.separator + 
				"main" + File.separator + "java"));
		sourceFolder.delete(true, null);
		sourceFolder = project.getFolder(new Path("src" + File.separator + 
				"main" + File.separator + "resources"));
		sourceFolder.delete(true, null);
		sourceFolder = project.getFolder(new Path("src" + File.separator +
				"test" + File.separator + "java"));
		sourceFolder.delete(true, null);
		sourceFolder = project.getFolder(new Path("src" + File.separator + 
				"test" + File.separator + "resources"));
		sourceFolder.delete(true, null);
		sourceFolder = project.getFolder(new Path("src" + File.separator + 
				"test"));
		sourceFolder.delete(true, null);
		sourceFolder = project.getFolder(new Path("target" + File.separator + "classes"));
		sourceFolder.delete(true, null);
		sourceFolder = project.getFolder(new Path("target"));
		sourceFolder.delete(true, null);
		
		// cleaning the classpath
		List<IClasspathEntry> classpath = new ArrayList<IClasspathEntry>();
		IJavaProject javaProject = JavaCore.create(project);
		IClasspathEntry[] classpathEntryArray = 
				classpath.toArray(new IClasspathEntry[classpath.size()]);
		javaProject.setRawClasspath(classpathEntryArray, null);
		javaProject.setOutputLocation(new Path(File.separator + project.getName() + File.separator +
				"bin"		), null);
		javaProject.close();
		
		// cleaning nature
		IProjectDescription description = project.getDescription();
		// Only the Java nature goes; the JBI nature stays.
		List<String> natures = new ArrayList<String>(Arrays.asList(description.getNatureIds()));
		natures.remove(JavaCore.NATURE_ID);
		description.setNatureIds(natures.toArray(new String[natures.size()]));
		project.setDescription(description, null);
	}
}
