/*
 * Hosts the file transfer form and reports whether the unit can be created. Every change in the
 * form reruns validation, which sets the page's error message and, only when there is no error,
 * copies the form's values into the static holder of FileTransferWizardCustomization. As a result
 * the holder keeps the values of the last valid state of the form.
 */
package org.objectweb.petals.tools.plugin.development.wizard.su.filetransfer.customization;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.objectweb.petals.tools.plugin.development.wizards.AbstractWizardPage;

/**
 * The page of the file transfer customization in the new service unit wizard. It is the last page
 * and can be finished once the directory and the services are given; it then hands them to
 * {@link FileTransferWizardCustomization}.
 */
public class ExtensionsWizardPage extends AbstractWizardPage {

    /** The page name. */
    public static final String NAME = Messages.ExtensionsWizardPage_0;

    private ExtensionComposite composite;

    public ExtensionsWizardPage(String pageName) {
        super(pageName);
        setTitle(pageName);
        setDescription(Messages.ExtensionsWizardPage_2);
        // Incomplete until createControl has built the form and validated it.
        setPageComplete(false);
    }

    @Override
    public void createControl(Composite parent) {
        this.composite = new ExtensionComposite(parent, SWT.NONE);
        // Each widget change recomputes completeness, so Finish follows the form's state.
        this.composite.addChangeListener(event -> setPageComplete(validatePage()));
        setControl(this.composite);
        // Validates once at start; a fresh form has an empty directory, so the page opens with the
        // directory error and cannot finish.
        setPageComplete(validatePage());
    }

    @Override
    public IWizardPage getNextPage() {
        // No next page, so this is the last page of the wizard.
        return null;
    }

    @Override
    protected boolean doValidatePage() {
        String error = null;
        // The directory is checked first, so its error wins over a missing-service error.
        if (this.composite.getDirectory().length() == 0) {
            error = Messages.ExtensionsWizardPage_4;
        } else if (this.composite.isConsumes() && this.composite.getConsumedServices().isEmpty()) {
            error = Messages.ExtensionsWizardPage_6;
        } else if (!this.composite.isConsumes() && (this.composite.getProvidedService().getServiceName().getValue()
                .length() == 0 || this.composite.getProvidedService().getInterfaceName().getValue().length() == 0)) {
            error = Messages.ExtensionsWizardPage_8;
        }
        setErrorMessage(error);
        if (error == null) {
            // Skipped while the form has an error, so the holder keeps the previous valid values;
            // clearing the directory after a valid state leaves the old data stored.
            FileTransferWizardCustomization.setData(this.composite.isConsumes(), this.composite.getConsumedServices(),
                    this.composite.getProvidedService(), this.composite.getDirectory());
            FileTransferWizardCustomization.setComponentVersion(this.composite.getVersion());
        }
        return error == null;
    }
}
