/*
 * Holds the element and attribute names of the XML server-list export: the root element, two URL
 * prefix attributes, and the server element with its JMX URL, description, login and password
 * fields.
 */
package org.objectweb.petals.tools.plugin.monitor.model;

/**
 * Constantes du fichier d'export au format XML.
 */
public class XmlExportFileConstants {

    public static final String TAG_ROOT = "petalsServerList";

    public static final String ATTRIB_TR_URL_SERVER_PREFIX = "urlServerPrefix";
    public static final String ATTRIB_TR_URL_ESB_PREFIX = "urlEsbPrefix";

    public static final String TAG_SERVER = "petalsServer";
    public static final String TAG_SERVER_JMXURL = "jmxUrl";
    public static final String TAG_SERVER_DESCRIPTION = "description";
    public static final String TAG_SERVER_JMXLOGIN = "jmxLogin";
    public static final String TAG_SERVER_JMXPASSWORD = "jmxPassword"; 

}
