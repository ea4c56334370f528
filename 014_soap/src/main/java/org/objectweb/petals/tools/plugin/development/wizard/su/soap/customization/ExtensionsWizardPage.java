/*
 * Single SOAP page: a check table of workspace services, an address field and a version combo.
 * Every change reruns validation, which rebuilds the list of checked services and stores it with
 * the chosen version in fields. The creation job reads those fields later through the getters
 * instead of the widgets. The page has no next page, so it is the last one.
 */
package org.objectweb.petals.tools.plugin.development.wizard.su.soap.customization;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.objectweb.petals.tools.plugin.development.wizard.su.soap.beans.ProvidedSuBean;
import org.objectweb.petals.tools.plugin.development.wizards.AbstractWizardPage;
import org.objectweb.petals.tools.plugin.development.wizards.models.ProvidedSuBeans;
import org.objectweb.petals.tools.plugin.development.wizards.utils.WizardsUtils;

/**
 * Page of the SOAP customization: the services of the workspace to consume, the address they are
 * exposed at and the SOAP component version. What it holds when valid is kept for the creation
 * job, which runs outside the display thread.
 */
public class ExtensionsWizardPage extends AbstractWizardPage {

    private Table services;
    private Text address;
    private Combo version;
    /**
     * Filled in createControl; its order matches the table rows, so checked row i maps to entry i.
     */
    private List<ProvidedSuBeans> workspaceServices;
    /**
     * Until the first validation the getters return an empty list and the default version.
     */
    private List<ProvidedSuBean> consumedServices = new ArrayList<ProvidedSuBean>();
    private String chosenVersion = Version.DEFAULT;

    public ExtensionsWizardPage(String pageName) {
        super(pageName);
        setTitle(pageName);
        setDescription(Messages.ExtensionsWizardPage_1);
        setPageComplete(false);
    }

    @Override
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        Label label = new Label(composite, SWT.NONE);
        label.setText(Messages.Constants_0 + ": " + Messages.ExtensionsWizardPage_2); //$NON-NLS-1$
        GridData span = new GridData(GridData.FILL_HORIZONTAL);
        span.horizontalSpan = 2;
        label.setLayoutData(span);
        this.services = new Table(composite, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
        GridData tableData = new GridData(GridData.FILL_BOTH);
        tableData.horizontalSpan = 2;
        tableData.heightHint = 100;
        this.services.setLayoutData(tableData);
        // Services are read when the controls are built, not when the page object is created.
        this.workspaceServices = WizardsUtils.getProvidedSuFromWorkspace();
        for (ProvidedSuBeans current : this.workspaceServices) {
            new TableItem(this.services, SWT.NONE).setText(current.getProjectName() + " - " //$NON-NLS-1$
                    + current.getServiceName().getValue());
        }
        new Label(composite, SWT.NONE).setText(Messages.ExtensionsWizardPage_3);
        this.address = new Text(composite, SWT.BORDER);
        this.address.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        new Label(composite, SWT.NONE).setText(Messages.ExtensionsWizardPage_4);
        this.version = new Combo(composite, SWT.READ_ONLY);
        for (String current : Version.getVersions()) {
            this.version.add(current);
        }
        this.version.setText(Version.DEFAULT);
        // One listener for all three widgets, so any check, keystroke or version change
        // revalidates.
        Listener listener = event -> setPageComplete(validatePage());
        this.services.addListener(SWT.Selection, listener);
        this.address.addListener(SWT.Modify, listener);
        this.version.addListener(SWT.Selection, listener);
        setControl(composite);
        // A fresh page has nothing checked, so it opens with the missing-service error.
        setPageComplete(validatePage());
    }

    @Override
    public IWizardPage getNextPage() {
        return null;
    }

    /**
     * A checked service and an address are needed.
     */
    @Override
    protected boolean doValidatePage() {
        // Each checked service gets the same trimmed address as its url; for example, two checked
        // rows and an address of soap/in give two beans, both with url soap/in.
        List<ProvidedSuBean> checked = new ArrayList<ProvidedSuBean>();
        for (int i = 0; i < this.services.getItemCount(); i++) {
            if (this.services.getItem(i).getChecked()) {
                ProvidedSuBean bean = new ProvidedSuBean();
                bean.setProvidedBean(this.workspaceServices.get(i));
                bean.setUrl(this.address.getText().trim());
                checked.add(bean);
            }
        }
        String error = null;
        // The missing service is checked first, so with nothing checked and no address only that
        // error shows.
        if (checked.isEmpty()) {
            error = Messages.ExtensionsWizardPage_5;
        } else if (this.address.getText().trim().length() == 0) {
            error = Messages.ExtensionsWizardPage_6;
        }
        setErrorMessage(error);
        // Stored on every validation, valid or not, so the getters always reflect the last form
        // state that was checked.
        this.consumedServices = checked;
        this.chosenVersion = this.version.getText();
        return error == null;
    }

    public List<ProvidedSuBean> getConsumedServices() {
        return this.consumedServices;
    }

    public String getVersion() {
        return this.chosenVersion;
    }
}
