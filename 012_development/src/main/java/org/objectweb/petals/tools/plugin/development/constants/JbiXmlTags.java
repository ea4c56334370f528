/*
 * String constants for building and reading JBI descriptors: bare markup pieces such as tag
 * delimiters and comment and CDATA markers, the descriptor's element and attribute names, and two
 * attribute values. The pieces combine by concatenation: TAG_OPEN_START + NAME + TAG_END gives
 * "<name>", and TAG_CLOSE_START + NAME + TAG_END gives "</name>". CDATA_START has no leading '<',
 * so it must follow TAG_OPEN_START, as in "<" + "![CDATA[" = "<![CDATA[". EXTENSIONS includes its
 * prefix, so it names the qualified form "extensions:extensions" rather than a bare local name.
 * The private constructor keeps the class from being instantiated.
 */
package org.objectweb.petals.tools.plugin.development.constants;

/**
 * JbiXmlTags groups all needed XML node tags among all JBI descriptor.
 * 
 */
public final class JbiXmlTags {

    // **************************************************************************
    // -------- XML -------- --------------------------------------------------
    // **************************************************************************

    /**
     * TAG_OPEN_START.
     */
    public static final String TAG_OPEN_START = "<"; //$NON-NLS-1$

    /**
     * TAG_CLOSE_START.
     */
    public static final String TAG_CLOSE_START = "</"; //$NON-NLS-1$

    /**
     * TAG_END.
     */
    public static final String TAG_END = ">"; //$NON-NLS-1$

    /**
     * CDATA_START.
     */
    public static final String CDATA_START = "![CDATA[";

    /**
     * CDATA_END.
     */
    public static final String CDATA_END = "]]>";

    /**
     * COMMENT_BEGIN.
     */
    public static final String COMMENT_BEGIN = "<!-- "; //$NON-NLS-1$

    /**
     * COMMENT_END.
     */
    public static final String COMMENT_END = " -->"; //$NON-NLS-1$

    /**
     * XML_VERSION.
     */
    public static final String XML_VERSION = "1.0"; //$NON-NLS-1$

    // **************************************************************************
    // -------- JBI XML -------- ----------------------------------------------
    // **************************************************************************

    /**
     * PATH_ELEMENT.
     */
    public static final String PATH_ELEMENT = "path-element"; //$NON-NLS-1$

    /**
     * BOOTSTRAP_CLASS_PATH.
     */
    public static final String BOOTSTRAP_CLASS_PATH = "bootstrap-class-path"; //$NON-NLS-1$

    /**
     * COMPONENT_CLASS_PATH.
     */
    public static final String COMPONENT_CLASS_PATH = "component-class-path"; //$NON-NLS-1$

    /**
     * BOOSTRAP_CLASS_NAME.
     */
    public static final String BOOTSTRAP_CLASS_NAME = "bootstrap-class-name"; //$NON-NLS-1$

    /**
     * COMPONENT_CLASS_NAME.
     */
    public static final String COMPONENT_CLASS_NAME = "component-class-name"; //$NON-NLS-1$

    /**
     * LINK_TYPE.
     */
    public static final String LINK_TYPE = "link-type"; //$NON-NLS-1$

    /**
     * ENDPOINT_NAME.
     */
    public static final String ENDPOINT_NAME = "endpoint-name"; //$NON-NLS-1$

    /**
     * INTERFACE_NAME.
     */
    public static final String INTERFACE_NAME = "interface-name"; //$NON-NLS-1$

    /**
     * SERVICE_NAME.
     */
    public static final String SERVICE_NAME = "service-name"; //$NON-NLS-1$

    /**
     * JBI.
     */
    public static final String JBI = "jbi"; //$NON-NLS-1$

    /**
     * VERSION.
     */
    public static final String VERSION = "version"; //$NON-NLS-1$

    /**
     * TYPE.
     */
    public static final String TYPE = "type"; //$NON-NLS-1$

    /**
     * NAME.
     */
    public static final String NAME = "name"; //$NON-NLS-1$

    /**
     * DESCRIPTION.
     */
    public static final String DESCRIPTION = "description"; //$NON-NLS-1$

    /**
     * IDENTIFICATION.
     */
    public static final String IDENTIFICATION = "identification"; //$NON-NLS-1$

    /**
     * SERVICES.
     */
    public static final String SERVICES = "services"; //$NON-NLS-1$

    /**
     * SERVICE_ASSEMBLY.
     */
    public static final String SERVICE_ASSEMBLY = "service-assembly"; //$NON-NLS-1$

    /**
     * SHARED_LIBRARY.
     */
    public static final String SHARED_LIBRARY = "shared-library"; //$NON-NLS-1$

    /**
     * SERVICE_UNIT.
     */
    public static final String SERVICE_UNIT = "service-unit"; //$NON-NLS-1$

    /**
     * COMPONENT.
     */
    public static final String COMPONENT = "component"; //$NON-NLS-1$

    /**
     * CONNECTIONS.
     */
    public static final String CONNECTIONS = "connections"; //$NON-NLS-1$

    /**
     * CONNECTION.
     */
    public static final String CONNECTION = "connection"; //$NON-NLS-1$

    /**
     * TARGET.
     */
    public static final String TARGET = "target"; //$NON-NLS-1$

    /**
     * CLASS_LOADER_DELEGATION.
     */
    public static final String CLASS_LOADER_DELEGATION = "class-loader-delegation"; //$NON-NLS-1$

    /**
     * BOOTSTRAP_CLASS_LOADER_DELEGATION.
     */
    public static final String BOOTSTRAP_CLASS_LOADER_DELEGATION = "bootstrap-class-loader-delegation"; //$NON-NLS-1$

    /**
     * COMPONENT_CLASS_LOADER_DELEGATION.
     */
    public static final String COMPONENT_CLASS_LOADER_DELEGATION = "component-class-loader-delegation"; //$NON-NLS-1$

    /**
     * SHARED_LIBRARY_CLASS_PATH.
     */
    public static final String SHARED_LIBRARY_CLASS_PATH = "shared-library-class-path"; //$NON-NLS-1$

    /**
     * ARTIFACTS_ZIP.
     */
    public static final String ARTIFACTS_ZIP = "artifacts-zip";

    /**
     * COMPONENT_NAME.
     */
    public static final String COMPONENT_NAME = "component-name"; //$NON-NLS-1$

    /**
     * Names the consumer side of a connection and pairs with PROVIDER; each CONNECTION entry under
     * CONNECTIONS holds one of each.
     */
    public static final String CONSUMER = "consumer";

    /**
     * Names the provider side of a connection. It is distinct from PROVIDES, the element a service
     * unit uses to declare a service it offers.
     */
    public static final String PROVIDER = "provider";

    /**
     * Element for a service the unit consumes. It differs from CONSUMER by one letter, so the two
     * are easy to swap when editing.
     */
    public static final String CONSUMES = "consumes";

    /**
     * Element for a service the unit offers inside SERVICES; the service is identified by the
     * values named SERVICE_NAME, INTERFACE_NAME and ENDPOINT_NAME.
     */
    public static final String PROVIDES = "provides";

    /**
     * Attribute of the services element that tells whether the unit targets a binding component;
     * its value is written as TRUE or FALSE.
     */
    public static final String BINDING_COMPONENT = "binding-component";

    /**
     * Kept lower-case to match XML boolean text: Boolean.toString(true) yields exactly this
     * string, while a case-sensitive equals against "True" fails.
     */
    public static final String TRUE = "true";

    /**
     * Counterpart of TRUE. Boolean.toString(false) gives the same string, and Boolean.parseBoolean
     * reads anything other than a case-insensitive "true" as false.
     */
    public static final String FALSE = "false";

    /**
     * EXTENSIONS.
     */
    public static final String EXTENSIONS = "extensions:extensions"; //$NON-NLS-1$

    /**
     * Private constructor.
     */
    private JbiXmlTags() {
    }

}
