package org.objectweb.petals.tools.plugin.development.constants;

import java.io.File;

/**
 * This class groups all constants which are used in wizards.
 * 
 * 
 */
public final class Wizards {

    /**
     * java.
     */
    public static final String JAVA = "java"; //$NON-NLS-1$

    /**
     * JBI.
     */
    public static final String JBI = "jbi"; //$NON-NLS-1$

    /**
     * JBI_FILENAME.
     */
    public static final String JBI_FILENAME = "jbi.xml"; //$NON-NLS-1$

    /**
     * POM_FILENAME.
     */
    public static final String POM_FILENAME = "pom.xml"; //$NON-NLS-1$

    /**
     * MAIN.
     */
    public static final String MAIN = "main"; //$NON-NLS-1$

    /**
     * RESOURCES.
     */
    public static final String RESOURCES = "resources"; //$NON-NLS-1$

    /**
     * SRC.
     */
    public static final String SRC = "src"; //$NON-NLS-1$

    /**
     * TEST.
     */
    public static final String TEST = "test"; //$NON-NLS-1$

    /**
     * Targeted directory by Maven.
     */
    public static final String DIR_TARGET = "target"; //$NON-NLS-1$

    /**
     * Targeted sub-directory by Maven for java classes.
     */
    public static final String DIR_CLASSES = "classes"; //$NON-NLS-1$

    /**
     * Targeted sub-directory by Maven for binary files.
     */
    public static final String DIR_BIN = "bin"; //$NON-NLS-1$

    /**
     * Path of the Java sources for the projects created with the wizards.
     */
    public static final String JAVA_MAIN_PATH = SRC + File.separator + MAIN
            + File.separator + JAVA;

    /**
     * Path of the test sources for the projects created with the wizards.
     */
    public static final String JAVA_TEST_PATH = SRC + File.separator + TEST
            + File.separator + JAVA;

    // ---- Custom Wizard Name -------------------------------------

    /**
     * BC.
     */
    public static final String WIZARD_CUSTOM_BC = "BC"; //$NON-NLS-1$

    /**
     * SE.
     */
    public static final String WIZARD_CUSTOM_SE = "SE"; //$NON-NLS-1$

    /**
     * SU.
     */
    public static final String WIZARD_CUSTOM_SU = "SU"; //$NON-NLS-1$

    /**
     * SA.
     */
    public static final String WIZARD_CUSTOM_SA = "SA"; //$NON-NLS-1$

    /**
     * SL.
     */
    public static final String WIZARD_CUSTOM_SL = "SL"; //$NON-NLS-1$

    // ---- IN_FILES keywords -------------------------------------

    /**
     * IN_FILE_SULIST.
     */
    public static final String IN_FILE_SULIST = "<!-- IN_FILE_SULIST -->"; //$NON-NLS-1$

    /**
     * IN_FILE_JBI_SA_NAME.
     */
    public static final String IN_FILE_JBI_SA_NAME = "IN_FILE_JBI_SA_NAME"; //$NON-NLS-1$

    /**
     * Begin of SU Node.
     */
    public static final String JBI_SU_NODE_BEGIN = "<service-unit><identification><name>"; //$NON-NLS-1$

    /**
     * End of SU Node.
     */
    public static final String JBI_SU_NODE_END = "</name><description></description></identification>"; //$NON-NLS-1$

    /**
     * Begin of SU Node TARGET.
     */
    public static final String JBI_SU_NODE_TARGET_BEGIN = "<target><artifacts-zip>"; //$NON-NLS-1$

    /**
     * End of SU Node TARGET.
     */
    public static final String JBI_SU_NODE_TARGET_END = "</artifacts-zip><component-name></component-name></target></service-unit>"; //$NON-NLS-1$

    /**
     * IN_FILE_POM_ARTIFACT_ID.
     */
    public static final String IN_FILE_POM_ARTIFACT_ID = "IN_FILE_POM_ARTIFACT_ID"; //$NON-NLS-1$

    /**
     * IN_FILE_POM_GROUP_ID.
     */
    public static final String IN_FILE_POM_GROUP_ID = "IN_FILE_POM_GROUP_ID"; //$NON-NLS-1$

    /**
     * IN_FILE_POM_VERSION.
     */
    public static final String IN_FILE_POM_VERSION = "IN_FILE_POM_VERSION"; //$NON-NLS-1$

    /**
     * IN_FILE_POM_MPPV.
     */
    public static final String IN_FILE_POM_MPPV = "IN_FILE_POM_MPPV"; //$NON-NLS-1$

    /**
     * IN_FILE_POM_CDK_VERSION.
     */
    public static final String IN_FILE_POM_CDK_VERSION = "IN_FILE_POM_CDK_VERSION"; //$NON-NLS-1$

    /**
     * IN_FILE_POM_CDK_NAME.
     */
    public static final String IN_FILE_POM_CDK_NAME = "IN_FILE_POM_CDK_NAME"; //$NON-NLS-1$

    /**
     * IN_FILE_POM_CDK_GROUP.
     */
    public static final String IN_FILE_POM_CDK_GROUP = "IN_FILE_POM_CDK_GROUP"; //$NON-NLS-1$

    /**
     * IN_FILE_POM_DEPENDENCY.
     */
    public static final String IN_FILE_POM_DEPENDENCY = "<!-- IN_FILE_POM_DEPENDENCY -->"; //$NON-NLS-1$

    /**
     * Like IN_FILE_POM_DEPENDENCY and IN_FILE_SULIST, this marker is a full XML comment, so a
     * pom.xml in which it is left unreplaced stays well-formed XML. The search text must match the
     * template character for character, including the single spaces after "<!--" and before "-->".
     * This marker and IN_FILE_POM_DEPENDENCY differ only in the ending "IES" against "Y". Neither
     * string contains the other, so replacing one never touches the other. The bare tokens keep
     * the same rule: "IN_FILE_POM_VERSION" is not contained in "IN_FILE_POM_CDK_VERSION", because
     * "CDK_" sits between "POM_" and "VERSION". A new marker must not be contained in any existing
     * one, or a plain replace would hit both.
     */
    public static final String IN_FILE_POM_DEPENDENCIES = "<!-- IN_FILE_POM_DEPENDENCIES -->";

    /**
     * IN_FILE_POM_PACKAGING.
     */
    public static final String IN_FILE_POM_PACKAGING = "IN_FILE_POM_PACKAGING"; //$NON-NLS-1$

    /**
     * IN_FILE_JAVA_PACKAGE.
     */
    public static final String IN_FILE_JAVA_PACKAGE = "IN_FILE_JAVA_PACKAGE"; //$NON-NLS-1$

    /**
     * IN_FILE_JAVA_CLASSNAME.
     */
    public static final String IN_FILE_JAVA_CLASSNAME = "IN_FILE_JAVA_CLASSNAME"; //$NON-NLS-1$

    /**
     * IN_FILE_OBJECTWEB_MAVEN_REPO.
     */
    public static final String IN_FILE_OBJECTWEB_MAVEN_REPO = "IN_FILE_OBJECTWEB_MAVEN_REPO"; //$NON-NLS-1$

    /**
     * OBJECTWEB_MAVEN_REPO.
     */
    public static final String OBJECTWEB_MAVEN_REPO = "<repositories>\r" //$NON-NLS-1$
            + "\t\t<repository>\r" //$NON-NLS-1$
            + "\t\t\t<id>objectweb-repo</id>\r" //$NON-NLS-1$
            + "\t\t\t<name>ObjectWeb Repository</name>\r" //$NON-NLS-1$
            + "\t\t\t<url>http://maven.objectweb.org/maven2</url>\r" //$NON-NLS-1$
            + "\t\t\t<releases>\r" + "\t\t\t\t<enabled>true</enabled>\r" //$NON-NLS-1$ //$NON-NLS-2$
            + "\t\t\t</releases>\r" + "\t\t\t<snapshots>\r" //$NON-NLS-1$ //$NON-NLS-2$
            + "\t\t\t\t<enabled>false</enabled>\r" //$NON-NLS-1$
            + "\t\t\t</snapshots>\r" + "\t\t</repository>\r" //$NON-NLS-1$ //$NON-NLS-2$
            + "\t</repositories>\r\r" //$NON-NLS-1$
            + "\t<pluginRepositories>\r" //$NON-NLS-1$
            + "\t\t<pluginRepository>\r" //$NON-NLS-1$
            + "\t\t\t<id>objectweb-repo</id>\r" //$NON-NLS-1$
            + "\t\t\t<name>ObjectWeb Repository</name>\r" //$NON-NLS-1$
            + "\t\t\t<url>http://maven.objectweb.org/maven2</url>\r" //$NON-NLS-1$
            + "\t\t\t<releases>\r" + "\t\t\t\t<enabled>true</enabled>\r" //$NON-NLS-1$ //$NON-NLS-2$
            + "\t\t\t</releases>\r" + "\t\t\t<snapshots>\r" //$NON-NLS-1$ //$NON-NLS-2$
            + "\t\t\t\t<enabled>false</enabled>\r" //$NON-NLS-1$
            + "\t\t\t</snapshots>\r" + "\t\t</pluginRepository>\r" //$NON-NLS-1$ //$NON-NLS-2$
            + "\t</pluginRepositories>\r"; //$NON-NLS-1$

    /***************************************************************************
     * Hidden constructor.
     */
    private Wizards() {

    }
}
