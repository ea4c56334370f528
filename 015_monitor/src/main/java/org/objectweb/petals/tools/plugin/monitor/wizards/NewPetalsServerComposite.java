/*
 * Builds the SWT form for entering a new server's name, description, host, port, path, credentials
 * and a JMX service URL on a six-column grid. Host, port and path edits rebuild the read-only URL
 * field through updateURL, and every URL change calls the inherited changedWizard so the enclosing
 * page can revalidate. A checkbox hides or shows the less common fields. The public getters read
 * the widgets directly, so they work only after the constructor's initialize has built them.
 */
package org.objectweb.petals.tools.plugin.monitor.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewPetalsServerComposite extends CommonComposite {

    /**
     * All supported JMX protocols
     */
    private final static String [] PROTOCOLS = {
        "rmi:///jndi/rmi://"
    };

    // The prefix of a JMX URL
    private final static String PREFIX_JMX_URL = "service:jmx:";

    private Label protocolLabel = null;
    private Combo protocolsCombo = null;

    private Label hostLabel = null;
    private Text hostText = null;

    private Label portLabel = null;
    private Text portText = null;

    private Label pathLabel = null;
    private Text pathText = null;

    private Label urlLabel = null;
    private Text urlText = null;

    /**
     * When checked, this enables the URL field so the user can type a URL by hand; a later host,
     * port or path edit still overwrites that text through updateURL.
     */
    private Button modifyCheckBox = null;

    private Label userLabel = null;
    private Text userText = null;

    private Label  passwordLabel = null;
    private Text passwordText = null;

    private Label nameLabel = null;
    private Text name_text = null;

    private Label  descriptionLabel = null;
    private Text descriptionTextArea = null;

    /**
     * Starts selected with every field visible; clearing it hides the optional fields through
     * showAdvancedWizard.
     */
    private Button advancedWizardCheckBox = null;
    private Label sepLabel = null;

    public NewPetalsServerComposite(Composite parent, int style) {
        super(parent, style);
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // GridLayout places children in creation order, so the order of the constructor calls
        // below sets the rows; each row's spans add up to the six columns (for example host label
        // 1 + host text 3 + port label 1 + port text 1 = 6).
        GridData sepLayout = new GridData();
        sepLayout.horizontalSpan = 6;
        sepLayout.verticalAlignment = GridData.END;
        sepLayout.heightHint = 12;
        sepLayout.horizontalAlignment = GridData.FILL;
        GridData nameLabelLayout = new GridData();
        nameLabelLayout.horizontalAlignment = GridData.FILL;
        nameLabelLayout.verticalAlignment = GridData.FILL;
        GridData portLabelLayout = new GridData();
        portLabelLayout.horizontalAlignment = GridData.FILL;
        portLabelLayout.verticalAlignment = GridData.FILL;
        GridData protocolLabelLayout = new GridData();
        protocolLabelLayout.horizontalAlignment = GridData.FILL;
        protocolLabelLayout.verticalAlignment = GridData.FILL;
        GridData hostLabelLayout = new GridData();
        hostLabelLayout.horizontalAlignment = GridData.FILL;
        hostLabelLayout.verticalAlignment = GridData.FILL;
        GridData pathLabelLayout = new GridData();
        pathLabelLayout.horizontalAlignment = GridData.FILL;
        pathLabelLayout.verticalAlignment = GridData.FILL;
        GridData urlLabelLayout = new GridData();
        urlLabelLayout.horizontalAlignment = GridData.FILL;
        urlLabelLayout.verticalAlignment = GridData.FILL;
        GridData userLabelLayout = new GridData();
        userLabelLayout.horizontalAlignment = GridData.FILL;
        userLabelLayout.verticalAlignment = GridData.FILL;
        GridData descriptionLabelLayout = new GridData();
        descriptionLabelLayout.horizontalAlignment = GridData.FILL;
        descriptionLabelLayout.verticalAlignment = GridData.FILL;
        GridData advancedWizardLayout = new GridData();
        advancedWizardLayout.horizontalSpan = 6;
        advancedWizardLayout.horizontalAlignment = GridData.FILL;
        advancedWizardLayout.verticalAlignment = GridData.BEGINNING;
        advancedWizardLayout.heightHint = 24;
        GridData descriptionTextLayout = new GridData();
        descriptionTextLayout.horizontalSpan = 5;
        descriptionTextLayout.verticalAlignment = GridData.FILL;
        descriptionTextLayout.heightHint = 45;
        descriptionTextLayout.grabExcessVerticalSpace = false;
        descriptionTextLayout.horizontalAlignment = GridData.FILL;
        GridData nameTextLayout = new GridData();
        nameTextLayout.horizontalSpan = 5;
        nameTextLayout.verticalAlignment = GridData.FILL;
        nameTextLayout.horizontalAlignment = GridData.FILL;
        nameLabel = new Label(this, SWT.NONE);
        nameLabel.setText("Nom :");
        nameLabel.setLayoutData(nameLabelLayout);
        GridData passwordLabelLayout = new GridData();
        passwordLabelLayout.grabExcessHorizontalSpace = false;
        passwordLabelLayout.verticalAlignment = GridData.FILL;
        passwordLabelLayout.heightHint = SWT.DEFAULT;
        passwordLabelLayout.widthHint = SWT.DEFAULT;
        passwordLabelLayout.horizontalAlignment = GridData.FILL;
        GridData userTextLayout = new GridData();
        userTextLayout.horizontalAlignment = GridData.FILL;
        userTextLayout.verticalAlignment = GridData.FILL;
        GridData passwordTextLayout = new GridData();
        passwordTextLayout.horizontalAlignment = GridData.FILL;
        passwordTextLayout.verticalAlignment = GridData.FILL;
        GridData urlTextLayout = new GridData();
        urlTextLayout.widthHint = SWT.DEFAULT;
        urlTextLayout.horizontalAlignment = GridData.FILL;
        urlTextLayout.verticalAlignment = GridData.FILL;
        urlTextLayout.horizontalSpan = 3;
        urlTextLayout.grabExcessHorizontalSpace = true;
        GridData modifyCheckBoxLayout = new GridData();
        modifyCheckBoxLayout.grabExcessHorizontalSpace = false;
        modifyCheckBoxLayout.verticalAlignment = GridData.FILL;
        modifyCheckBoxLayout.widthHint = SWT.DEFAULT;
        modifyCheckBoxLayout.horizontalSpan = 2;
        modifyCheckBoxLayout.horizontalAlignment = GridData.FILL;
        GridData pathTextLayout = new GridData();
        pathTextLayout.horizontalAlignment = GridData.FILL;
        pathTextLayout.horizontalSpan = 5;
        pathTextLayout.grabExcessVerticalSpace = false;
        pathTextLayout.verticalAlignment = GridData.FILL;
        GridData portTextLayout = new GridData();
        portTextLayout.horizontalAlignment = GridData.FILL;
        portTextLayout.verticalAlignment = GridData.FILL;
        GridData hostTextLayout = new GridData();
        hostTextLayout.horizontalAlignment = GridData.FILL;
        hostTextLayout.horizontalSpan = 3;
        hostTextLayout.grabExcessVerticalSpace = false;
        hostTextLayout.grabExcessHorizontalSpace = true;
        hostTextLayout.verticalAlignment = GridData.FILL;
        // Six columns, matching the spans chosen in the GridData objects above and in
        // createProtocolsCombo.
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 6;
        gridLayout.verticalSpacing = 2;
        gridLayout.marginWidth = 3;
        gridLayout.marginHeight = 3;
        gridLayout.horizontalSpacing = 4;
        name_text = new Text(this, SWT.BORDER);
        name_text.setLayoutData(nameTextLayout);
        descriptionLabel = new Label(this, SWT.NONE);
        descriptionLabel.setText("Description :");
        descriptionLabel.setLayoutData(descriptionLabelLayout);
        descriptionTextArea = new Text(this, SWT.BORDER | SWT.V_SCROLL
                | SWT.MULTI | SWT.WRAP);
        descriptionTextArea.setLayoutData(descriptionTextLayout);
        protocolLabel = new Label(this, SWT.NONE);
        protocolLabel.setText("Protocole :");
        protocolLabel.setLayoutData(protocolLabelLayout);
        this.setLayout(gridLayout);
        this.createProtocolsCombo();
        // Only an initial size; showAdvancedWizard later calls pack, which replaces it with the
        // computed preferred size.
        this.setSize(new Point(558, 254));
        hostLabel = new Label(this, SWT.NONE);
        hostLabel.setText("Hôte :");
        hostLabel.setLayoutData(hostLabelLayout);
        hostText = new Text(this, SWT.BORDER );
        hostText.setLayoutData(hostTextLayout);
        // The listener is added before setText below, so setting "localhost" fires updateURL while
        // urlText is still null; the null check in updateURL makes that call do nothing.
        hostText.addModifyListener(new org.eclipse.swt.events.ModifyListener() {
            public void modifyText(org.eclipse.swt.events.ModifyEvent e) {
                updateURL();
            }
        });
        hostText.setText("localhost");
        portLabel = new Label(this, SWT.NONE);
        portLabel.setText("Port :");
        portLabel.setLayoutData(portLabelLayout);
        portText = new Text(this, SWT.BORDER);
        // Set before the listener is attached, so this default does not trigger updateURL.
        portText.setText("7700");
        portText.addModifyListener(new org.eclipse.swt.events.ModifyListener() {
            public void modifyText(org.eclipse.swt.events.ModifyEvent e) {
                updateURL();
            }
        });
        portText.setLayoutData(portTextLayout);
        pathLabel = new Label(this, SWT.NONE);
        pathLabel.setText("Chemin :");
        pathLabel.setVisible(true);
        pathLabel.setLayoutData(pathLabelLayout);
        pathText = new Text(this, SWT.BORDER );
        pathText.setVisible(true);
        pathText.setLayoutData(pathTextLayout);
        pathText.addModifyListener(new org.eclipse.swt.events.ModifyListener() {
            public void modifyText(org.eclipse.swt.events.ModifyEvent e) {
                updateURL();
            }
        });
        // Fires updateURL, which still finds urlText null and returns; the full URL is first built
        // by the explicit call at the end of initialize.
        pathText.setText("/management/rmi-jmx-connector");
        userLabel = new Label(this, SWT.NONE);
        userLabel.setText("Utilisateur :");
        userLabel.setLayoutData(userLabelLayout);
        userText = new Text(this, SWT.BORDER );
        userText.setLayoutData(userTextLayout);
        passwordLabel = new Label(this, SWT.NONE);
        passwordLabel.setText("Mot de passe :");
        passwordLabel.setLayoutData(passwordLabelLayout);
        // SWT.PASSWORD masks the typed characters.
        passwordText = new Text(this, SWT.PASSWORD | SWT.BORDER );
        passwordText.setLayoutData(passwordTextLayout);
        // Two empty filler labels complete the six-column user/password row (1 + 1 + 1 + 1 + 2),
        // so the URL label starts a new row.
        new Label(this, SWT.NONE);
        new Label(this, SWT.NONE);
        urlLabel = new Label(this, SWT.NONE);
        urlLabel.setText("URL :");
        urlLabel.setLayoutData(urlLabelLayout);
        urlText = new Text(this, SWT.BORDER );
        // The URL is normally derived from the other fields and can be edited only after the
        // Modifiable box is checked.
        urlText.setEnabled(false);
        urlText.setLayoutData(urlTextLayout);
        modifyCheckBox = new Button(this, SWT.CHECK  );
        modifyCheckBox.setText("Modifiable");
        modifyCheckBox.setLayoutData(modifyCheckBoxLayout);
        modifyCheckBox.setSelection(false);

        sepLabel = new Label(this, SWT.HORIZONTAL | SWT.SEPARATOR);
        sepLabel.setText("Label");
        sepLabel.setVisible(true);
        sepLabel.setLayoutData(sepLayout);

        advancedWizardCheckBox = new Button(this, SWT.CHECK);
        advancedWizardCheckBox.setText("Assistant avancé");
        advancedWizardCheckBox.setSelection(true);
        advancedWizardCheckBox.setLayoutData(advancedWizardLayout);

        // Listeners
        advancedWizardCheckBox.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
            // Passes the new checkbox state, so unchecking hides the optional fields and checking
            // shows them again.
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                boolean selection = advancedWizardCheckBox.getSelection();
                showAdvancedWizard(selection);
            }
        });
        // Added after all the default texts are set, so the first URL change it reports is the
        // updateURL call just below.
        urlText.addModifyListener(new org.eclipse.swt.events.ModifyListener() {
            public void modifyText(org.eclipse.swt.events.ModifyEvent e) {
                changedWizard();
            }
        });
        modifyCheckBox.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                // The enabled state follows the checkbox, which starts unchecked to match the
                // disabled field above.
                urlText.setEnabled(modifyCheckBox.getSelection());
            }
        });
        updateURL();
        name_text.setFocus();

    }
    /**
     * Shows the advanced wizard
     * @param showAdvancedSettings
     */
    void showAdvancedWizard(boolean showAdvancedSettings) {
        // Each control is hidden when the flag is false. Name, host, URL, separator and the
        // checkbox itself always stay visible.
        resizeWidget(descriptionLabel, !showAdvancedSettings);
        resizeWidget(descriptionTextArea, !showAdvancedSettings);

        resizeWidget(protocolLabel, !showAdvancedSettings);
        resizeWidget(protocolsCombo, !showAdvancedSettings);
        resizeWidget(portLabel, !showAdvancedSettings);
        resizeWidget(portText, !showAdvancedSettings);
        resizeWidget(pathLabel, !showAdvancedSettings);
        resizeWidget(pathText, !showAdvancedSettings);


        resizeWidget(userLabel, !showAdvancedSettings);
        resizeWidget(userText, !showAdvancedSettings);
        resizeWidget(passwordLabel, !showAdvancedSettings);
        resizeWidget(passwordText, !showAdvancedSettings);

        resizeWidget(modifyCheckBox, !showAdvancedSettings);

        // Recomputes the composite size after visibility changes. The hidden controls keep their
        // grid cells because their GridData does not set exclude.
        pack();
    }

    /**
     * Hides the widget when reduced is true, shows it otherwise
     * @param control
     * @param reduced
     */
    void resizeWidget(Control control, boolean reduced) {
        // Visibility is the inverse of the reduced flag; the control is not disposed, so its text
        // survives being hidden.
        control.setVisible(!reduced);
    }

    /**
     * This method initializes protocolsCombo
     *
     */
    private void createProtocolsCombo() {
        GridData gridData = new GridData();
        gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalSpan = 5;

        gridData.grabExcessVerticalSpace = false;

        gridData.heightHint = SWT.DEFAULT;
        gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
        // Created from initialize right after the protocol label, so it fills the remaining five
        // columns of that row.
        protocolsCombo = new Combo(this, SWT.NONE);
        protocolsCombo.setItems(PROTOCOLS);
        // Selects the first and only entry of PROTOCOLS as the default.
        protocolsCombo.select(0);
        protocolsCombo.setLayoutData(gridData);
        // Only a normal selection rebuilds the URL; default selection (such as pressing Enter) is
        // ignored.
        protocolsCombo.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
            public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
                // Do nothing here
            }

            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                updateURL();
            }
        });
    }

    /**
     * @return the protocol currently selected
     */
    protected String getProtocol() {
        // Returns an empty string when the combo has not been created yet, like the other guarded
        // getters below.
        return protocolsCombo != null ? protocolsCombo.getText() : "";
    }

    /**
     * @return the host currently selected
     */
    protected String getHost() {
        return hostText != null ? hostText.getText() : "";
    }

    /**
     * @return the port currently selected
     */
    protected String getPort() {
        return portText != null ? portText.getText() : "";
    }

    /**
     * @return the path currently selected
     */
    protected String getPath() {
        return pathText != null ? pathText.getText() : "";
    }

    /**
     * update the URL adress from the fiedls
     */
    protected void updateURL() {
        // Guards the calls made while initialize is still creating widgets; host and path setText
        // run their listeners before urlText exists.
        if (urlText != null) {
            urlText.setText(PREFIX_JMX_URL + "rmi:///jndi/rmi://" + getHost() + ":" + getPort() + getPath());
        }  
    }

    public String getUser() {
        // Unlike the protected getters, these public ones do no null check and rely on initialize
        // having run in the constructor.
        return userText.getText();
    }

    public String getPassword() {
        return passwordText.getText();
    }

    public String getUrl() {
        // Returns whatever the field holds, whether derived by updateURL or typed by hand while
        // Modifiable was checked.
        return urlText.getText();
    }

    /**
     * @return the nom serveur configuré
     */
    public String getServerName() {
        return name_text.getText();
    }

    /**
     * @return the description du serveur configuré
     */
    public String getDescription() {
        return descriptionTextArea.getText();
    }

}
