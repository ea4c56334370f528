package org.objectweb.petals.tools.plugin.development.maven;

/**
 * These values are compared with the text of pom.xml elements using equals, so they must match the
 * pom content exactly, including case.
 */
public class Constants {

    /**
     * Path of the maven configuration file : pom.xml
     */
    public static final String POM_PATH = "pom.xml"; //$NON-NLS-1$
    /**
     * Pom property to use to define a maven service unit project
     */
    public static final String SERVICE_UNIT_PACKAGING = "jbi-service-unit"; //$NON-NLS-1$
    /**
     * Pom property to use to define a maven component project
     */
    public static final String COMPONENT_PACKAGING = "jbi-component"; //$NON-NLS-1$
}
