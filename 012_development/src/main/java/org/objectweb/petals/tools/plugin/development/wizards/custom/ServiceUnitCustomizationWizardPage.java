/*
 * Last page of the new service unit wizard. It builds a ServiceUnitCustomizationComposite, loads
 * into it the provides found in workspace service units, and keeps the page's completion flag in
 * step with the service name, interface name and endpoint name fields. Edits to those fields, to
 * the link type combo or to the namespace text, and clicks on the consumes or provides buttons,
 * all call the inherited validatePage and pass its result to setPageComplete. When the three names
 * are filled, doValidatePage also hands a service unit list to the owning wizard, chosen by the
 * selected mode button. Otherwise it shows one warning naming each empty field.
 */
package org.objectweb.petals.tools.plugin.development.wizards.custom;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.objectweb.petals.tools.plugin.development.wizards.AbstractWizardPage;
import org.objectweb.petals.tools.plugin.development.wizards.NewServiceUnitProjectWizard;
import org.objectweb.petals.tools.plugin.development.wizards.utils.WizardsUtils;

/**
 * Wizard page to fill endpoint information for a service unit.
 * 
 */
public class ServiceUnitCustomizationWizardPage extends AbstractWizardPage {
    /**
     * Created only in createControl, so doValidatePage must not run before the control exists.
     */
    private ServiceUnitCustomizationComposite composite;
    /**
     * Owning wizard; doValidatePage pushes the chosen service unit list into it.
     */
    private NewServiceUnitProjectWizard suWizard;

    enum ServiceMode {
        consumes, provides;
    };

    public ServiceUnitCustomizationWizardPage(String pageName,
            NewServiceUnitProjectWizard wizard) {
        super(pageName);
        this.suWizard = wizard;
        this.setTitle(pageName);
        this.setDescription(pageName);
        // Starts incomplete so the page cannot be finished before createControl runs the first
        // validation.
        this.setPageComplete(false);
    }

    @Override
    public void createControl(Composite parent) {
        GridData gridData = new GridData();
        // Only horizontal fill is set, so the composite fills its cell's width.
        gridData.horizontalAlignment = GridData.FILL;
        this.composite = new ServiceUnitCustomizationComposite(parent,
                SWT.NONE, this.suWizard);
        composite.setLayoutData(gridData);
        this.composite.getTextServiceName().addModifyListener(
                new ModifyListener() {
                    @Override
                    public void modifyText(ModifyEvent e) {
                        boolean validate = ServiceUnitCustomizationWizardPage.this
                                .validatePage();
                        ServiceUnitCustomizationWizardPage.this
                                .setPageComplete(validate);
                    }
                });

        this.composite.getTextInterfaceName().addModifyListener(
                new ModifyListener() {
                    @Override
                    public void modifyText(ModifyEvent e) {
                        boolean validate = ServiceUnitCustomizationWizardPage.this
                                .validatePage();
                        ServiceUnitCustomizationWizardPage.this
                                .setPageComplete(validate);
                    }
                });

        this.composite.getTextEndpointName().addModifyListener(
                new ModifyListener() {
                    @Override
                    public void modifyText(ModifyEvent e) {
                        boolean validate = ServiceUnitCustomizationWizardPage.this
                                .validatePage();
                        ServiceUnitCustomizationWizardPage.this
                                .setPageComplete(validate);
                    }
                });

        // doValidatePage does not check the link type, but an edit still re-runs validation, which
        // refreshes the list handed to the wizard.
        this.composite.getComboLinkType().addModifyListener(
                new ModifyListener() {
                    @Override
                    public void modifyText(ModifyEvent e) {
                        boolean validate = ServiceUnitCustomizationWizardPage.this
                                .validatePage();
                        ServiceUnitCustomizationWizardPage.this
                                .setPageComplete(validate);
                    }
                });

        // Choosing consumes or provides re-runs validation, so the wizard gets the list of that type.
        SelectionAdapter typeListener = new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                setPageComplete(validatePage());
            }
        };
        this.composite.getConsumesButton().addSelectionListener(typeListener);
        this.composite.getProvidesButton().addSelectionListener(typeListener);
        // The provided service's names take the namespace typed last.
        this.composite.getTextNamespace().addModifyListener(e -> setPageComplete(validatePage()));

        // The control is registered and the workspace provides are loaded before the first
        // validation, so the page opens with its completion state and warning already set from the
        // fields' initial contents.
        setControl(this.composite);
        // Scans every workspace project's jbi.xml once, when the page is created; later workspace
        // changes are not picked up here.
        this.composite.setSuList(WizardsUtils.getProvidedSuFromWorkspace());
        boolean validate = validatePage();
        setPageComplete(validate);
    }

    @Override
    public IWizardPage getNextPage() {
        // A null next page ends the chain here, so this is the wizard's final page.
        return null;
    }

    /**
     * Method to check page validity.
     * 
     * @return boolean indicating the page completion
     */
    @Override
    protected boolean doValidatePage() {
        boolean result = true;
        List<String> errorMessages = new ArrayList<String>();
        // Both messages are cleared first so a warning from an earlier pass does not linger once
        // the fields are filled.
        setMessage(null);
        setErrorMessage(null);

        String serviceName = this.composite.getTextServiceName().getText();
        if ("".equals(serviceName)) {
            errorMessages
                    .add(Messages.ServiceUnitCustomizationWizardPage_1);
            result = false;
        }
        String interfaceNameContents = this.composite.getTextInterfaceName()
                .getText();
        if ("".equals(interfaceNameContents)) {
            errorMessages
                    .add(Messages.ServiceUnitCustomizationWizardPage_3);
            result = false;
        }

        // Check for endpointName

        String endpointNameContents = this.composite.getTextEndpointName()
                .getText();
        if ("".equals(endpointNameContents)) {
            errorMessages
                    .add(Messages.ServiceUnitCustomizationWizardPage_5);
            result = false;
        }

        // With all three names present the list goes to the wizard: consumes passes the
        // composite's full workspace list with true, provides passes its current beans with false,
        // and if neither button is selected the wizard keeps whatever it had.
        if (result) {
            if (this.composite.getConsumesButton().getSelection()) {
                this.suWizard.setSuList(this.composite.getSuList(), true);
            } else if (this.composite.getProvidesButton().getSelection()) {
                this.suWizard.setSuList(this.composite.getCurrentSuBeans(), false);
            }
        } else {
            // Builds the _6 prefix followed by the entries joined with ", ". setMessage runs on
            // each pass and the last call shows the whole text. Example: service and endpoint
            // names empty gives the _6 text, then the _1 text, ", ", and the _5 text, shown as a
            // warning.
            if (errorMessages.size() > 0) {
                String message = Messages.ServiceUnitCustomizationWizardPage_6;
                for (int i = 0; i < errorMessages.size(); i++) {
                    message += errorMessages.get(i);
                    if (i < (errorMessages.size() - 1)) {
                        message += ", ";
                    }
                    this.setMessage(message, WARNING);
                }
            }
        }

        // False whenever any of the three names is empty, even if the others are filled.
        return result;
    }
}
