/*
 * Holds localized XML validation messages in public static String fields, which NLS fills from the
 * messages bundle when the class first loads.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.xml;

import org.eclipse.osgi.util.NLS;

/**
 * This class externalize messages
 * 
 */
public class Messages extends NLS {
    
    /**
     * Base name of the properties bundle; each field name below must match one of its keys.
     */
    private static final String BUNDLE_NAME = "org.objectweb.petals.tools.plugin.development.jbieditor.xml.messages";//$NON-NLS-1$

    public static String XmlValidationError_0;
    public static String XmlValidationError_1;
    public static String XmlValidationError_2;
    public static String XMLValidationErrorHandler_0;
    public static String XMLValidationErrorHandler_1;
    public static String XMLValidationErrorHandler_2;
    public static String XMLValidationErrorHandler_3;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
