package org.objectweb.petals.tools.plugin.development.wizards;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Identification;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.SaServiceUnit;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.SaSuTarget;
import org.objectweb.petals.tools.plugin.development.maven.ArtifactInformation;
import org.objectweb.petals.tools.plugin.development.viewers.SimpleTableViewer;

/**
 * Wizard - select a list of Service unit.
 * 
 */
public class SelectSuListWizard extends Wizard implements INewWizard {
    // -----------------------------
    // -- attributes --
    // -----------------------------

    /** Main Page contains the list of Service Units. */
    private SelectSuListPage mainPage;

    /** Table viewer of service unit (to be modified at the end of the wizard). */
    private SimpleTableViewer viewerServiceUnit;

    /**
     * List if service unit (to be modified with the values from the checked
     * list at the end of the wizard).
     */
    private List<SaServiceUnit> serviceUnitList;

    /**
     * Constructor.
     * 
     * @param serviceUnitList
     *            list of service unit
     */
    public SelectSuListWizard(List<SaServiceUnit> serviceUnitList) {
        super();
        // The list is kept by reference, not copied, so units added on finish land in the caller's
        // list.
        this.serviceUnitList = serviceUnitList;
    }

    /** {@inheritDoc} */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

    /** {@inheritDoc} */
    @Override
    public void addPages() {
        mainPage = new SelectSuListPage(Messages.SelectSuListWizard_0);
        addPage(mainPage);
    }

    /** {@inheritDoc} */
    @Override
    public boolean performFinish() {
        // Without a viewer set through setViewerServiceUnit, nothing is added and the wizard still
        // closes with true.
        if (viewerServiceUnit != null) {
            List<ArtifactInformation> list = mainPage.getSaComposite()
                    .getSelectedSuList();

            // Only names not yet in the list are added, so picking a unit already present changes
            // neither the list nor the viewer.
            for (ArtifactInformation info : list) {
                String suName = info.getName();
                // The check runs against the growing list, so a name picked twice in one selection
                // is added once.
                if (!alreadyInSuList(suName, serviceUnitList)) {
                    // create a new service unit
                    SaServiceUnit newssu = new SaServiceUnit();
                    // The description, artifacts zip and component name start as empty strings;
                    // only the name comes from the selection.
                    Identification newId = new Identification();
                    newId.setDescription(""); //$NON-NLS-1$
                    newId.setName(suName);
                    SaSuTarget newTarget = new SaSuTarget();
                    newTarget.setArtifactsZip(""); //$NON-NLS-1$
                    newTarget.setComponentName(""); //$NON-NLS-1$
                    newssu.setIdentification(newId);
                    newssu.setTarget(newTarget);

                    // add the su in the list
                    serviceUnitList.add(newssu);

                    // add the su in the viewer
                    viewerServiceUnit.getSimpleTableList().addLine(suName);
                }
            }

            return true;
        }
        return true;
    }

    /**
     * Must be called before the wizard finishes for the selected units to be added.
     */
    public void setViewerServiceUnit(SimpleTableViewer viewerServiceUnit) {
        this.viewerServiceUnit = viewerServiceUnit;
    }

    /**
     * Return true if the service unit is already in the list.
     * 
     * @param newSu
     *            service unit to be checked
     * @param serviceUnitList
     *            service unit list in which the service unit is searched.
     * @return true if the service unit is already in the list
     */
    private static boolean alreadyInSuList(String newSu,
            List<SaServiceUnit> serviceUnitList) {
        // Names are compared exactly and case-sensitively; every entry must have a non-null
        // identification with a non-null name, or this throws.
        for (SaServiceUnit current : serviceUnitList)
            if (current.getIdentification().getName().equals(newSu))
                return true;
        return false;
    }
}
