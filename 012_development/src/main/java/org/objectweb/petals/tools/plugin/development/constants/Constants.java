package org.objectweb.petals.tools.plugin.development.constants;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.development.Activator;
import org.objectweb.petals.tools.plugin.development.maven.ArtifactInformation;

/**
 * This class use to stock constants available.
 * 
 * 
 */
public final class Constants {

    /**
     * The SU Image.
     */
    public static final Image SU_IMAGE = AbstractUIPlugin
            .imageDescriptorFromPlugin(Activator.PLUGIN_ID,
                    "resources/icons/su.gif").createImage(); //$NON-NLS-1$

    /**
     * The NO Image.
     */
    public static final Image NO_IMAGE = AbstractUIPlugin
            .imageDescriptorFromPlugin(Activator.PLUGIN_ID,
                    "resources/icons/no.gif").createImage(); //$NON-NLS-1$

    /**
     * The SA Image.
     */
    public static final Image SA_IMAGE = AbstractUIPlugin
            .imageDescriptorFromPlugin(Activator.PLUGIN_ID,
                    "resources/icons/sa.gif").createImage(); //$NON-NLS-1$

    /**
     * The SE Image
     */
    public static final Image SE_IMAGE = AbstractUIPlugin
        .imageDescriptorFromPlugin(Activator.PLUGIN_ID,
            "resources/icons/se.gif").createImage(); //$NON-NLS-1$

    /**
     * The BC Image
     */
    public static final Image BC_IMAGE = AbstractUIPlugin
        .imageDescriptorFromPlugin(Activator.PLUGIN_ID,
            "resources/icons/bc.gif").createImage(); //$NON-NLS-1$
    
    /**
     * The SL Image
     */
    public static final Image SL_IMAGE = AbstractUIPlugin
        .imageDescriptorFromPlugin(Activator.PLUGIN_ID,
            "resources/icons/sl.gif").createImage(); //$NON-NLS-1$
    
    /**
     * Path of the JBI.xml file within the Maven project.
     */
    public static final String JBI_PATH = "src/main/jbi/jbi.xml"; //$NON-NLS-1$

    /**
     * Path of the POM.xml file in the Maven project.
     */
    public static final String POM_PATH = "pom.xml"; //$NON-NLS-1$

    /**
     * Private constructor.
     */
    private Constants() {

    }

    /**
     * This interface contains constants use to specified an artifacts type in a
     * pom.xml file.
     * 
     */
    public interface ArtifactsType {

        /**
         * JBI_COMPONENT.
         */
        public static final String JBI_COMPONENT = "jbi-component"; //$NON-NLS-1$

        /**
         * SHARED_LIBRARY.
         */
        public static final String JBI_SHARED_LIBRARY = "jbi-shared-library"; //$NON-NLS-1$

        /**
         * JBI_SERVICE_UNIT.
         */
        public static final String JBI_SERVICE_UNIT = "jbi-service-unit"; //$NON-NLS-1$

        /**
         * JBI_SERVICE_ASSEMBLY.
         */
        public static final String JBI_SERVICE_ASSEMBLY = "jbi-service-assembly"; //$NON-NLS-1$

        /**
         * JAR.
         */
        public static final String JAR = "jar"; //$NON-NLS-1$

    }

    /**
     * This interface groups all templates constants.
     * 
     */
    public interface Templates {
        /**
         * JBIListenerTemplate.
         */
        public static final String JBI_LISTENER = "JBIListener"; //$NON-NLS-1$

        /**
         * ExternalListenerTemplate.
         */
        public static final String EXTERNAL_LISTENER = "ExternalListener"; //$NON-NLS-1$

        /**
         * Constants for listeners package in property file.
         */
        public static final String LISTENER_PACKAGE = "listeners"; //$NON-NLS-1$

        /**
         * BC-Class-template.
         */
        public static final String BC_TEMPLATE = "BindingComponent"; //$NON-NLS-1$

        /**
         * SE-Class-template.
         */
        public static final String SE_TEMPLATE = "ServiceEngine"; //$NON-NLS-1$

        /**
         * COMPONENT Constant.
         */
        public static final String COMPONENT = "Component"; //$NON-NLS-1$

        /**
         * BOOTSTRAP Constant.
         */
        public static final String BOOTSTRAP = "Bootstrap"; //$NON-NLS-1$

        /**
         * Name.
         */
        public static final String NAME = "Name"; //$NON-NLS-1$

        /**
         * Description.
         */
        public static final String DESCRIPTION = "Description"; //$NON-NLS-1$

        /**
         * DEFAULT_BOOTSTRAP.
         */
        public static final String DEFAULT_BOOTSTRAP = "org.objectweb.petals.component.framework.Bootstrap"; //$NON-NLS-1$
    }

    /**
     * This interface groups all Petals component frameworks available.
     * 
     */
    public interface PetalsComponentFramework {

        /**
         * Petals CDK 1.2.
         */
        public static final ArtifactInformation CDK_12 = new ArtifactInformation(
                "petals-cdk", "org.objectweb.petals", "1.2", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$;

        /**
         * Petals CDK 1.3.
         */
        public static final ArtifactInformation CDK_13 = new ArtifactInformation(
                "petals-cdk", "org.objectweb.petals", "1.3", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$;

        /**
         * Petals CDK 1.4.
         */
        public static final ArtifactInformation CDK_14 = new ArtifactInformation(
                "petals-cdk", "org.objectweb.petals", "1.4", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$;

        /**
         * Petals CDK 1.4.1.
         */
        public static final ArtifactInformation CDK_141 = new ArtifactInformation(
                "petals-cdk", "org.objectweb.petals", "1.4.1", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$;

        /**
         * Petals CDK 2.0-beta1.
         */
        public static final ArtifactInformation CDK_20BBETA1 = new ArtifactInformation(
                "petals-cdk", "org.objectweb.petals", "2.0-beta1", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$;

        /**
         * Petals component framework 2.0.
         */
        public static final ArtifactInformation PCF_20 = new ArtifactInformation(
                "petals-component-framework", "org.objectweb.petals", "2.0", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$;

        /**
         * Petals component framework 2.0.1.
         */
        public static final ArtifactInformation PCF_201 = new ArtifactInformation(
                "petals-component-framework", "org.objectweb.petals", "2.0.1", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$;

    }
}
