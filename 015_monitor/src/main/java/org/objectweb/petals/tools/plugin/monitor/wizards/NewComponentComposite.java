/*
 * Panel for choosing a component ZIP: a URL combo with a browse button, and below it a row showing
 * the component type detected from that URL. getType passes the combo text to ComponentAnalyzer,
 * and setComponentType shows the resulting name and image. The type display is refreshed, and the
 * inherited changedWizard hook called, whenever the combo text ends in ".zip". That text can be
 * typed, picked from the list filled by setComponentsFilenames, or set from the browse dialog.
 * NewComponentMainPage registers itself as a listener and re-validates through dialogChanged. The
 * browse dialog opens in the "componentsDirectory" plugin preference.
 */
package org.objectweb.petals.tools.plugin.monitor.wizards;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.objectweb.petals.tools.plugin.monitor.Activator;
import org.objectweb.petals.tools.plugin.monitor.model.ComponentAnalyzer;
import org.objectweb.petals.tools.plugin.monitor.model.ComponentType;

/**
 * Nouveau composant.
 */
public class NewComponentComposite extends CommonComposite {

    private Label urlLabel = null;

    private Button browseButton = null;

    private Label componentTypeLabel = null;

    private Combo comboUrl = null;

    private Label detectedComponentTypeLabel = null;

    private Label detectedComponentTypeImage = null;

    /**
     * Read once in the constructor and used on each browse click.
     */
    private transient Preferences prefs = null;

    /**
     * @param parent
     * @param style
     */
    public NewComponentComposite(Composite parent, int style) {
        super(parent, style);
        // Must be set before initialize, because the browse listener created there reads it.
        this.prefs = Activator.getDefault().getPluginPreferences();

        initialize();
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        // Layout for the detected type text, stretched across its cell.
        GridData gridData44 = new GridData();
        gridData44.horizontalAlignment = GridData.FILL;
        gridData44.verticalAlignment = GridData.CENTER;
        GridData gridData43 = new GridData();

        // Fixed 16x16 cell for the type icon.
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.CENTER;
        gridData.heightHint = 16;
        gridData.widthHint = 16;
        gridData.verticalAlignment = GridData.CENTER;

        GridLayout gridLayout = new GridLayout();
        // Four columns: the first row holds the URL label, the combo spanning two cells and the
        // button. The second row holds the caption, the icon and the type text.
        gridLayout.numColumns = 4;
        gridLayout.horizontalSpacing = 7;
        gridLayout.marginWidth = 4;
        gridLayout.marginHeight = 3;
        gridLayout.verticalSpacing = 3;
        this.setLayout(gridLayout);
        this.setSize(new Point(505, 98));

        urlLabel = new Label(this, SWT.NONE);
        urlLabel.setText("URL :");
        createComboUrl();
        browseButton = new Button(this, SWT.NONE);
        browseButton.setText("Parcourir...");
        browseButton.setLayoutData(gridData43);
        browseButton.addMouseListener(new MouseAdapter() {
            public void mouseDown(MouseEvent e) {
                FileDialog fd = new FileDialog(NewComponentComposite.this.getShell(), SWT.NONE);
                fd.setText("S\u00e9lectionner le ZIP du composant \u00e0 installer, d\u00e9ployer ou charger");
                fd.setFilterExtensions(new String[] { "*.zip" });

                // An unset or empty preference falls back to the literal path below.
                String componentsDirectory = prefs.getString("componentsDirectory");
                if (componentsDirectory == null || componentsDirectory.equals("")) {
                    componentsDirectory = "%PETALS_HOME%\\installed";
                }
                fd.setFilterPath(componentsDirectory);

                // open returns null when the dialog is cancelled, and then nothing changes.
                String selectedFile = fd.open();
                if (selectedFile != null) {
                    try {
                        URL selectedFileURL;
                        selectedFileURL = new URL("file:///" + selectedFile.replaceAll("\\\\", "/"));
                        // Setting the combo text fires its modify listener, so a .zip path
                        // refreshes the type there. The finally block then calls changedWizard
                        // anyway, even when the URL could not be built.
                        NewComponentComposite.this.setUrl(selectedFileURL);
                    } catch (MalformedURLException e1) {
                        // URL invalide : l'URL courante reste inchangée
                    } finally {
                        changedWizard();
                    }
                }
            }
        });

        componentTypeLabel = new Label(this, SWT.NONE);
        componentTypeLabel.setText("Type du composant :");
        detectedComponentTypeImage = new Label(this, SWT.RIGHT);
        detectedComponentTypeLabel = new Label(this, SWT.NONE);
        detectedComponentTypeLabel.setFont(new Font(Display.getDefault(), "Segoe UI", 8, SWT.BOLD));
        detectedComponentTypeLabel.setLayoutData(gridData44);
        detectedComponentTypeImage.setLayoutData(gridData);
        detectedComponentTypeImage.setAlignment(SWT.LEFT);
    }

    /**
     * Obtient l'URL du fichier.
     * 
     * @return l'URL du fichier.
     */
    public String getUrl() {
        // Returns the raw combo text, unchecked; NewComponentMainPage treats an empty string as
        // missing.
        return comboUrl.getText();
    }

    /**
     * This method initializes comboUrl
     * 
     */
    private void createComboUrl() {
        GridData gridData1 = new GridData();
        gridData1.horizontalAlignment = GridData.FILL;
        gridData1.grabExcessHorizontalSpace = true;
        // Two cells for the combo, with the label and button, fill the four columns.
        gridData1.horizontalSpan = 2;
        gridData1.verticalAlignment = GridData.CENTER;
        comboUrl = new Combo(this, SWT.NONE);
        comboUrl.setLayoutData(gridData1);
        comboUrl.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // The test ignores case, so "comp.ZIP" matches. Any other text keeps the previous
                // type shown and does not call changedWizard.
                if (comboUrl.getText().toLowerCase().endsWith(".zip")) {
                    setComponentType(getType());
                    changedWizard();
                }
            }
        });
    }

    /**
     * Definit le type du composant.
     * 
     * @param type
     *            le type du composant
     */
    public void setComponentType(ComponentType type) {
        // Only a default branch exists, so every type is shown the same way: its toString text and
        // its image.
        switch (type) {
            default:
                detectedComponentTypeLabel.setText(type.toString());
                detectedComponentTypeImage.setImage(type.getImage());
        }
    }

    /**
     * @param url
     *            Url a définir
     */
    public void setUrl(URL url) {
        // On le définit
        if (url != null) {
            // A null URL is ignored and the combo keeps its current text.
            this.comboUrl.setText(url.toString());
        }

    }

    /**
     * Obtient le type de  composant (selon son URL).
     * 
     * @return le type issu de l'URL ou <code>unknown</code> par défaut
     */
    public ComponentType getType() {
        String url = getUrl();
        if (url != null) {
            // A new analyzer is built from the current text on every call, so the result always
            // follows the latest URL.
            ComponentAnalyzer analyzer = new ComponentAnalyzer(url);
            return analyzer.getType();
        }
        // Reached only when getUrl returns null.
        return ComponentType.unknown;
    }

    /**
     * Définit le nom des fichiers de composant dans la liste.
     * 
     * @param componentsFilenames
     *            nom des fichiers de composant
     */
    public void setComponentsFilenames(String[] componentsFilenames) {
        // Replaces the drop-down entries; picking one changes the combo text and goes through the
        // modify listener above.
        comboUrl.setItems(componentsFilenames);
    }
}
