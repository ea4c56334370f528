/*
 * Lets the user point a new service unit at a component name from the workspace, at a
 * customization from the wizard's list, or at neither. Each radio button and combo shares one
 * listener that pushes the whole current state to the wizard and asks the wizard container to
 * refresh its buttons, so the Next and Finish buttons follow every change. The constructor
 * preselects the workspace choice and the first entry of each combo, then pushes once, because
 * setting selections in code fires no events.
 */
package org.objectweb.petals.tools.plugin.development.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.WizardsUtils;
import org.objectweb.petals.tools.plugin.development.wizards.models.WizardCustomizationModel;

/**
 * Maven id and target of a new service unit: a component of the workspace, a customization, or
 * none (the services are described on the next page). The choices are passed to the wizard.
 */
public class NewServiceUnitProjectWizardComposite extends Composite {

    private MavenIdComposite mavenComposite;
    private Button workspaceButton;
    private Button extensionButton;
    private Button noneButton;
    private Combo workspaceCombo;
    private Combo extensionCombo;
    private NewServiceUnitProjectWizard wizard;

    public NewServiceUnitProjectWizardComposite(Composite parent, int style, NewServiceUnitProjectWizard wizard) {
        super(parent, style);
        this.wizard = wizard;
        setLayout(new GridLayout());
        this.mavenComposite = new MavenIdComposite(this, SWT.NONE);
        this.mavenComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Group group = new Group(this, SWT.NONE);
        group.setText(Messages.NewServiceUnitProjectWizardComposite_0);
        group.setLayout(new GridLayout(2, false));
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        this.workspaceButton = new Button(group, SWT.RADIO);
        this.workspaceButton.setText(Messages.NewServiceUnitProjectWizardComposite_1);
        this.workspaceCombo = new Combo(group, SWT.READ_ONLY);
        this.workspaceCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Read once, when the page is built; components added to the workspace later do not appear
        // until the wizard is reopened.
        for (String name : WizardsUtils.getComponentNamesFromWorkspace()) {
            this.workspaceCombo.add(name);
        }
        this.extensionButton = new Button(group, SWT.RADIO);
        this.extensionButton.setText(Messages.NewServiceUnitProjectWizardComposite_2);
        this.extensionCombo = new Combo(group, SWT.READ_ONLY);
        this.extensionCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The wizard's customization list must already be loaded, because this runs during
        // construction.
        for (WizardCustomizationModel model : wizard.getSpecificTypesList()) {
            this.extensionCombo.add(model.getSpecificProjectType());
        }
        this.noneButton = new Button(group, SWT.RADIO);
        this.noneButton.setText(Messages.NewServiceUnitProjectWizardComposite_3);

        // One listener for all five widgets, so changing either radio button or either combo
        // pushes the full state, not just the part that changed.
        SelectionAdapter listener = new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                passChoice();
            }
        };
        this.workspaceButton.addSelectionListener(listener);
        this.extensionButton.addSelectionListener(listener);
        this.noneButton.addSelectionListener(listener);
        this.workspaceCombo.addSelectionListener(listener);
        this.extensionCombo.addSelectionListener(listener);
        this.workspaceButton.setSelection(true);
        // An empty combo keeps no selection, so getText returns "" and an empty name is passed on.
        if (this.workspaceCombo.getItemCount() > 0) {
            this.workspaceCombo.select(0);
        }
        if (this.extensionCombo.getItemCount() > 0) {
            this.extensionCombo.select(0);
        }
        // Needed because the selections above were set in code and fired no listener.
        passChoice();
    }

    /** Passes the choice to the wizard and refreshes its buttons. */
    private void passChoice() {
        // Each combo is usable only while its radio button is on.
        this.workspaceCombo.setEnabled(isWorkspaceResource());
        this.extensionCombo.setEnabled(isExtensionResource());
        // The workspace name is passed whichever radio button is on, so readers must check
        // isWorkspaceResource before using it.
        this.wizard.setWorkspaceComponentName(this.workspaceCombo.getText());
        // Gives -1 unless the customization choice is on; with that choice on but nothing
        // selected, getSelectionIndex also returns -1.
        this.wizard.setSpecificTypesIndex(isExtensionResource() ? this.extensionCombo.getSelectionIndex() : -1);
        // During construction the container, or its current page, may not exist yet; updateButtons
        // would otherwise be called too early.
        if (this.wizard.getContainer() != null && this.wizard.getContainer().getCurrentPage() != null) {
            this.wizard.getContainer().updateButtons();
        }
    }

    public MavenIdComposite getMavenComposite() {
        return this.mavenComposite;
    }

    public boolean isWorkspaceResource() {
        return this.workspaceButton.getSelection();
    }

    public boolean isExtensionResource() {
        return this.extensionButton.getSelection();
    }

    public boolean isNoneResource() {
        return this.noneButton.getSelection();
    }
}
