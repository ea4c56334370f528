package org.objectweb.petals.tools.plugin.development.wizards;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.objectweb.petals.tools.plugin.development.Activator;
import org.objectweb.petals.tools.plugin.development.constants.Wizards;
import org.objectweb.petals.tools.plugin.development.wizards.interfaces.IWizardCustomization;
import org.objectweb.petals.tools.plugin.development.wizards.models.WizardCustomizationModel;

/**
 * What the project wizards share: the Maven folders of a new project and the customizations that
 * other plug-ins contribute.
 */
public final class BusinessCommon {

    /** Extension point of the customizations: kind, name and IWizardCustomization class. */
    public static final String CUSTOMIZATION_POINT = Activator.PLUGIN_ID + ".wizardCustomizations"; //$NON-NLS-1$

    /**
     * This is src, main and jbi joined with the platform separator. createDirectories splits it
     * into segments.
     */
    private static final String JBI_PATH = Wizards.SRC + File.separator + Wizards.MAIN + File.separator + Wizards.JBI;

    private BusinessCommon() {
    }

    /**
     * Creates the folder path (separated by File.separator) in the project, with its parents.
     */
    public static void createDirectories(IProject project, String path) throws CoreException {
        IPath folders = new Path(path);
        // Folders are made from the top down, because a folder cannot be created before its
        // parent. For example, "src/main/jbi" creates src, then src/main, then src/main/jbi.
        for (int i = 1; i <= folders.segmentCount(); i++) {
            IFolder folder = project.getFolder(folders.uptoSegment(i));
            // Folders that already exist are skipped, so calling this again for the same path or a
            // shared prefix does nothing more.
            if (!folder.exists()) {
                // force is true, the folder is created locally, and there is no progress monitor.
                folder.create(true, true, null);
            }
        }
    }

    /**
     * The folders of a Java JBI project: main and test, each with java and resources, and
     * src/main/jbi.
     */
    public static void createJavaTreeStructure(IProject project) throws CoreException {
        // The order of these calls does not matter, since each one creates its own parents.
        createDirectories(project, Wizards.JAVA_MAIN_PATH);
        createDirectories(project, Wizards.SRC + File.separator + Wizards.MAIN + File.separator + Wizards.RESOURCES);
        createDirectories(project, Wizards.JAVA_TEST_PATH);
        createDirectories(project, Wizards.SRC + File.separator + Wizards.TEST + File.separator + Wizards.RESOURCES);
        createDirectories(project, JBI_PATH);
    }

    /**
     * The folder of a project without Java code: src/main/jbi.
     */
    public static void createTreeStructure(IProject project) throws CoreException {
        createDirectories(project, JBI_PATH);
    }

    /**
     * @param kind
     *            "BC", "SE", "SU", "SA" or "SL" (Wizards.WIZARD_CUSTOM_*)
     * @return the customizations contributed for that kind, in the registry's order; one whose
     *         class can't be made is left out
     */
    public static List<WizardCustomizationModel> searchForCustomExtensions(String kind) {
        List<WizardCustomizationModel> result = new ArrayList<WizardCustomizationModel>();
        // When nothing is contributed to the point, the array is empty and the result is an empty
        // list.
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(
                CUSTOMIZATION_POINT)) {
            // kind must not be null. An element with no kind attribute gives null here and is
            // skipped.
            if (kind.equals(element.getAttribute("kind"))) { //$NON-NLS-1$
                try {
                    WizardCustomizationModel model = new WizardCustomizationModel();
                    model.setSpecificProjectType(element.getAttribute("name")); //$NON-NLS-1$
                    // This loads the contributing plug-in and makes an instance of the class named
                    // in the element's class attribute.
                    model.setSpecificCustomization((IWizardCustomization) element.createExecutableExtension("class")); //$NON-NLS-1$
                    result.add(model);
                } catch (CoreException e) {
                    // The failure is logged and only this element is dropped; the others are still
                    // listed. Positions in the result can therefore differ from the order of the
                    // elements in the registry.
                    Activator.getDefault().getLog().log(e.getStatus());
                }
            }
        }
        return result;
    }
}
