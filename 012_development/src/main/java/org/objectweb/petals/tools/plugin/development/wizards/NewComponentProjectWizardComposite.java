/*
 * Lays out the Maven id fields, two radio buttons for the component kind, a check box for
 * generating the component class, and a read-only combo of customizations. Every fill of the combo
 * also pushes the kind to the wizard and resets the wizard's chosen index. The combo's first entry
 * is blank and means no customization, so the customization at list position i sits at combo index
 * i + 1.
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
import org.eclipse.swt.widgets.Label;
import org.objectweb.petals.tools.plugin.development.wizards.models.WizardCustomizationModel;

/**
 * Maven id, kind (binding component or service engine), whether the component class is generated,
 * and the customization of a new component (first entry: none).
 */
public class NewComponentProjectWizardComposite extends Composite {

    private MavenIdComposite mavenComposite;
    private Button bcButton;
    private Button generateButton;
    private Combo specificCombo;
    /**
     * The wizard owns the customization lists and the chosen kind; this composite only writes to
     * it.
     */
    private NewComponentProjectWizard wizard;

    public NewComponentProjectWizardComposite(Composite parent, int style, NewComponentProjectWizard wizard) {
        super(parent, style);
        this.wizard = wizard;
        setLayout(new GridLayout());
        this.mavenComposite = new MavenIdComposite(this, SWT.NONE);
        this.mavenComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Group group = new Group(this, SWT.NONE);
        group.setText(Messages.NewComponentProjectWizardComposite_0);
        group.setLayout(new GridLayout(2, false));
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        this.bcButton = new Button(group, SWT.RADIO);
        this.bcButton.setText(Messages.NewComponentProjectWizardComposite_1);
        this.bcButton.setSelection(true);
        Button seButton = new Button(group, SWT.RADIO);
        seButton.setText(Messages.NewComponentProjectWizardComposite_2);
        this.generateButton = new Button(group, SWT.CHECK);
        this.generateButton.setText(Messages.NewComponentProjectWizardComposite_3);
        this.generateButton.setSelection(true);
        // Blank label filling the second cell after the check box, so the customization label
        // starts a new row of the two-column grid.
        new Label(group, SWT.NONE);
        new Label(group, SWT.NONE).setText(Messages.NewComponentProjectWizardComposite_4);
        this.specificCombo = new Combo(group, SWT.READ_ONLY);
        this.specificCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // SWT also notifies the radio button that loses its selection, so this single listener
        // fires whether the user switches to engine or back to binding.
        this.bcButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                fillSpecificCombo();
            }
        });
        // Pushes the initial kind and list to the wizard before the page is shown; this works only
        // after the wizard's init has loaded its lists.
        fillSpecificCombo();
    }

    /** Lists the customizations of the chosen kind. */
    private void fillSpecificCombo() {
        this.wizard.setBindingComponent(this.bcButton.getSelection());
        // Reset first, since the old index referred to the list of the other kind.
        this.wizard.setSpecificTypesIndex(-1);
        this.specificCombo.removeAll();
        // Index 0 is the blank "none" entry, which is why the selection is set back to 0 below.
        this.specificCombo.add(""); //$NON-NLS-1$
        for (WizardCustomizationModel model : this.wizard.getSpecificTypesList()) {
            this.specificCombo.add(model.getSpecificProjectType());
        }
        this.specificCombo.select(0);
    }

    public MavenIdComposite getMavenComposite() {
        return this.mavenComposite;
    }

    public Combo getSpecificCombo() {
        return this.specificCombo;
    }

    /**
     * Read by the page when the job is configured; it starts checked.
     */
    public boolean isComponentToGenerate() {
        return this.generateButton.getSelection();
    }
}
