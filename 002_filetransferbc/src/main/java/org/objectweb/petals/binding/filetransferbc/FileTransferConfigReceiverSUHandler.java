package org.objectweb.petals.binding.filetransferbc;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jbi.component.ComponentContext;
import javax.jbi.management.DeploymentException;

import org.objectweb.petals.component.common.serviceunitmanager.handler.PetalsServiceUnitHandler;
import org.objectweb.petals.component.common.serviceunitmanager.manager.PetalsServiceUnitManager;
import org.objectweb.petals.component.common.xmlmanipulation.ManagementMessageUtil;
import org.objectweb.petals.component.common.xmlmanipulation.WSDLHelper;
import org.objectweb.petals.component.common.xmlmanipulation.XMLHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Service unit handler for the file transfer configuration
 */
public class FileTransferConfigReceiverSUHandler extends PetalsServiceUnitHandler {
    /**
     * Map betwen the service unit name and the directory name
     */
    protected Map<String, String> mapDirSU;

    /**
     * map of the configurations which correspond to the upload directory names
     */
    private Map<String, Properties> mapDirConfig;

    /**
     * work directory
     */
    protected String workDir;


    /**
     * Constructor
     */
    public FileTransferConfigReceiverSUHandler() {
	super();
	this.mapDirSU = new HashMap<String, String>();
	 // deploy compares against this type, so every constructor must set it.
	 SERVICE_UNIT_TYPE = "configFileTransfer_services";
    }

    /**
     * Constructor
     * @param context
     * @param logger
     * @param mapDirConfig
     * @param dir
     */
    public FileTransferConfigReceiverSUHandler(ComponentContext context, Logger logger, Map<String, Properties> mapDirConfig, String dir) {
	super(context, logger);
	this.context = context;
	this.logger = logger;
	this.mapDirConfig = mapDirConfig;
	this.mapDirSU = new HashMap<String, String>();
	this.workDir = dir;
	// deploy compares against this type; only service units of this type are acknowledged.
	SERVICE_UNIT_TYPE = "configFileTransfer_services";
    }

    /*
     * (non-Javadoc)
     * @see javax.jbi.management.DeploymentService#deploy(java.lang.String, java.lang.String)
     */
    @Override
    public String deploy(String serviceUnitName, String serviceUnitType, String serviceUnitRootPath) {
	// For any other type this returns null instead of a task result.
	if (SERVICE_UNIT_TYPE.equals(serviceUnitType)) {
	    logger.info(" DEPLOY  serviceUnitName  " + serviceUnitName +" serviceUnitRootPath" + serviceUnitRootPath);
	    return ManagementMessageUtil.getComponentTaskResult(context.getComponentName(), "deploy", "SUCCESS");
	} else {
	    return null;
	}
    }

    /*
     * (non-Javadoc)
     * @see javax.jbi.component.ServiceUnitManager#init(java.lang.String, java.lang.String)
     */
    @Override
    public void init(String serviceUnitName, String serviceUnitRootPath) throws DeploymentException {
	// Register the root path needed to start the service unit.
	serviceUnitInstallationRootPath.put(serviceUnitName, serviceUnitRootPath);
    }

    /*
     * (non-Javadoc)
     * @see javax.jbi.management.DeploymentService#undeploy(java.lang.String, java.lang.String)
     */
    @Override
    public String undeploy(String serviceUnitName, String serviceUnitRootPath) throws DeploymentException {
	return ManagementMessageUtil.getComponentTaskResult(context.getComponentName(), "undeploy", "SUCCESS");
    }

    /*
     * (non-Javadoc)
     * @see
     * org.objectweb.petals.component.common.serviceunitmanager.handler.PetalsServiceUnitHandler#shutDown(java.lang.String)
     */
    @Override
    public void shutDown(String serviceUnitName, PetalsServiceUnitManager epHandler) throws DeploymentException {
	// we remove the current directory
	String directory = mapDirSU.remove(serviceUnitName);
	// This matches stop. If stop already ran, the SU is no longer in mapDirSU and both removals
	// find nothing.
	mapDirConfig.remove(directory);
    }

    /**
     * Start the handling of the service provided by the SU.
     *
     * @param serviceUnitName
     *            the name of the SU deployed
     * @param epHandler
     *            the service endpoint manager
     * @throws DeploymentException
     *             if an error occurs during the starting of the service of the SU.
     */
    @Override
    public void start(String serviceUnitName, PetalsServiceUnitManager epHandler) throws DeploymentException {
	// start on the ep
	String serviceUnitRootPath = (String) serviceUnitInstallationRootPath.get(serviceUnitName);
	Properties props = loadDirectoryConfig(new File(serviceUnitRootPath + File.separator + "META-INF" + File.separator
		+ "jbi.xml"));
	// directory.name is present only when jbi.xml has both a provides element and an
	// uploadDirectory element.
	String directory = props.getProperty("directory.name");

	if (directory != null && !directory.equals("")) {
	    // The upload directory is created as workDir/upload/<directory.name>.
	    File file = new File(workDir +"upload"+File.separator + directory);
	    file.mkdirs();
	    // Configurations are keyed by directory name. Two SUs naming the same directory replace
	    // each other's entry here.
	    mapDirConfig.put(directory, props);
	    // The SU-to-directory link is kept so that stop and shutDown can remove this SU's
	    // configuration.
	    mapDirSU.put(serviceUnitName, directory);
	} else {
	    // Without a directory nothing is registered, so a later stop removes a null key, which
	    // HashMap tolerates.
	    logger.log(Level.WARNING, "Any directory has been specified");
	}
    }

    /**
     * Stops the handling of the service provided by the SU.
     *
     * @param serviceUnitName
     *            the name of the SU deployed:
     * @param epHandler
     *            the service endpoint manager
     * @throws DeploymentException
     *             if an error occurs during the stoping of the service of the SU.
     */
    @Override
    public void stop(String serviceUnitName, PetalsServiceUnitManager epHandler) throws DeploymentException {
	String directory = mapDirSU.remove(serviceUnitName);
	mapDirConfig.remove(directory);
    }

    /**
     * From the JBI.xml
     * @param jbiXml the jbiXml file of the SU
     * @return config:
     */
    protected Properties loadDirectoryConfig(File jbiXml) {
	// Keys written: directory.name, service.name, operation.name and directory.destination. A
	// missing section leaves its keys absent.
	Properties configProperties = new Properties();
	Document jbiDoc = WSDLHelper.createDocumentFromWSDL(jbiXml);
	Node node = XMLHelper.findChild(jbiDoc, "services", true);
	if (node != null) {
	    // Get the upload directory if a provides element is present.
	    Node providesNode = XMLHelper.findChild(node, "provides", true);
	    if(providesNode != null){
		Node directoryNode = XMLHelper.findChild(node, "uploadDirectory", true);
		if(directoryNode != null){
		    String value = directoryNode.getTextContent();
		    configProperties.put("directory.name", value);
		}
	    }
	    Node consumesNode = XMLHelper.findChild(node, "consumes", true);
	    if(consumesNode != null){
		// Get the consumed service name.
		String service = XMLHelper.getAttributeValue(consumesNode, "service-name");
		if (service == null) {
		    // An empty string is stored instead of null because Properties, being a Hashtable,
		    // rejects null values.
		    service  = new String("");
		}
		configProperties.put("service.name", service);

		// Get the consumed operation name.
		String method = XMLHelper.getAttributeValue(consumesNode, "method-name");
		if (method == null) {
		    method  = new String("");
		}
		configProperties.put("operation.name", method);

		// Get information about the location of downloaded file.
		Node downloadDirNode = XMLHelper.findChild(node, "donwloadDirectory", true);
		if(downloadDirNode != null){
		    String value = downloadDirNode.getTextContent();
		    configProperties.put("directory.destination", value);
		}
	    }
	}
	return configProperties;
    }
}
