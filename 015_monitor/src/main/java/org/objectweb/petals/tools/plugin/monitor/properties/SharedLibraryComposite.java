/*
 * A white SWT panel that shows one shared library's name, type and description, with one link to
 * unload the library and one to refresh. The constructor builds the widgets and records itself as
 * the static instance. setSharedLibrary only stores the model, so callers then call refresh, which
 * posts fillFields to the UI thread to copy the model's non-empty values into the widgets. apply
 * goes the other way and writes the name label back into the model. Until a library is set, the
 * links do nothing and fillFields leaves the placeholder texts in place.
 */
package org.objectweb.petals.tools.plugin.monitor.properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.objectweb.petals.tools.plugin.monitor.model.SharedLibrary;
import org.objectweb.petals.tools.plugin.monitor.utils.StringUtils;
import org.objectweb.petals.tools.plugin.monitor.views.PetalsServersView;

public class SharedLibraryComposite extends Composite {

    private Link refreshLink = null;

    private Label componentTypeImage = null;

    private Label componentTypeLabel = null;

    private Link unloadLink = null;

    private Text descriptionTextArea = null;

    /**
     * Model shown and edited by this panel; null until setSharedLibrary is called, and every
     * method that uses it checks for null first.
     */
    protected SharedLibrary sharedLibrary;

    private Label componentNameText = null;

    /**
     * Holds the most recently constructed composite: each construction overwrites it, so
     * getInstance returns the last one built, or null before any.
     */
    private static SharedLibraryComposite instance;

    public static SharedLibraryComposite getInstance() {
        return instance;
    }

    public void setSharedLibrary(SharedLibrary sharedLibrary) {
        this.sharedLibrary = sharedLibrary;
    }

    /**
     * This method initializes the composite and registers it as the current
     * instance.
     */
    public SharedLibraryComposite(Composite parent, int style) {
        super(parent, style);
        initialize();
        // Assigned only after initialize returns, so getInstance never hands out a composite whose
        // widgets do not exist yet.
        instance = this;
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // Builds a two-column grid, and the order in which children are created decides their
        // cells: row one holds the name label then the image, row two the type label beside the
        // image, row three the description across both columns, and row four the unload link on
        // the left and the refresh link on the right.
        GridData gridData12 = new GridData();
        gridData12.horizontalAlignment = GridData.FILL;
        gridData12.verticalAlignment = GridData.CENTER;
        gridData12.grabExcessHorizontalSpace = true;
        GridData gridData42 = new GridData();
        gridData42.horizontalAlignment = GridData.CENTER;
        gridData42.verticalAlignment = GridData.CENTER;
        GridData gridData38 = new GridData();
        gridData38.verticalAlignment = GridData.CENTER;
        gridData38.horizontalAlignment = GridData.END;
        GridData gridData6 = new GridData();
        gridData6.verticalAlignment = GridData.CENTER;
        gridData6.horizontalAlignment = GridData.BEGINNING;
        GridData gridData2 = new GridData();
        gridData2.verticalAlignment = GridData.BEGINNING;
        gridData2.grabExcessHorizontalSpace = false;
        gridData2.horizontalAlignment = GridData.FILL;
        GridData gridData1 = new GridData();
        gridData1.verticalAlignment = GridData.CENTER;
        // Spanning two rows keeps the icon beside both the name and the type labels, which is why
        // the type label falls into column one of row two.
        gridData1.verticalSpan = 2;
        gridData1.horizontalAlignment = GridData.CENTER;
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.makeColumnsEqualWidth = false;

        GridData gridData3 = new GridData();
        gridData3.horizontalAlignment = GridData.FILL;
        gridData3.grabExcessVerticalSpace = true;
        // Spanning both columns and grabbing excess vertical space gives the description the full
        // width and all leftover height.
        gridData3.horizontalSpan = 2;
        gridData3.verticalAlignment = GridData.FILL;
        componentNameText = new Label(this, SWT.NONE);
        componentNameText.setFont(new Font(Display.getDefault(),
                "Arial Rounded MT Bold", 14, SWT.ITALIC));
        // Display.getCurrent here returns null off the UI thread, so this constructor must run on
        // the UI thread; placeholder texts like this stay until fillFields finds a non-empty
        // value.
        componentNameText.setText("Nom du composant inconnu");
        componentNameText.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        componentNameText.setLayoutData(gridData12);
        componentTypeImage = new Label(this, SWT.NONE);
        componentTypeImage.setBackground(Display.getCurrent()
                .getSystemColor(SWT.COLOR_WHITE));
        componentTypeImage.setLayoutData(gridData1);
        componentTypeImage.setImage(new Image(Display.getCurrent(), this
                .getClass().getResourceAsStream("/newcomponent_wiz.png")));
        componentTypeLabel = new Label(this, SWT.NONE);
        componentTypeLabel.setText("Type du composant inconnu");
        componentTypeLabel.setFont(new Font(Display.getDefault(), "Segoe UI",
                8, SWT.ITALIC));
        componentTypeLabel.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        componentTypeLabel.setLayoutData(gridData2);
        descriptionTextArea = new Text(this, SWT.MULTI | SWT.WRAP | SWT.BORDER
                | SWT.V_SCROLL);
        descriptionTextArea.setToolTipText("Description du composant");
        descriptionTextArea.setLayoutData(gridData3);
        descriptionTextArea.setText("Description indisponible");
        descriptionTextArea.setFont(new Font(Display.getDefault(), "Segoe UI",
                8, SWT.ITALIC));
        unloadLink = new Link(this, SWT.NONE);
        unloadLink.setText("<a>D\u00e9charger</a>");
        unloadLink.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        unloadLink.setLayoutData(gridData6);
        unloadLink.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Unloading does nothing until setSharedLibrary has supplied a library. Afterwards
                // the library leaves its server, as UnloadLibraryAction does, and both this panel
                // and the servers view are refreshed.
                if (sharedLibrary != null) {
                    sharedLibrary.unload();
                    sharedLibrary.getServer().remove(sharedLibrary);
                    refresh();
                    PetalsServersView.refresh();
                }
            }
        });
        refreshLink = new Link(this, SWT.NONE);
        refreshLink.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        refreshLink.setLayoutData(gridData38);
        refreshLink.setText("<a>Rafra\ufffdchir</a>");
        refreshLink.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                refresh();
                PetalsServersView.refresh();
            }
        });
        this.setLayout(gridLayout);
        this.setLayout(gridLayout);
        this.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        this.setToolTipText("Type du composant");
        // Initial size of 650 by 204 pixels, set after the layout is attached.
        this.setSize(new Point(650, 204));
    }

    /**
     * Used to fill the fields of the view with data from the sl.
     */
    public void fillFields() {
        // Each widget is overwritten only when the model value is non-empty. If library A with a
        // description is followed by library B with none, A's description stays visible.
        if (sharedLibrary != null) {
            StringBuffer suDescription = new StringBuffer();
            if (StringUtils.isNotEmpty(sharedLibrary.getName()))
                componentNameText.setText(sharedLibrary.getName());
            if (StringUtils.isNotEmpty(sharedLibrary.getType()))
                componentTypeLabel.setText(sharedLibrary.getType());
            if (StringUtils.isNotEmpty(sharedLibrary.getDescription())) {
                suDescription.append(sharedLibrary.getDescription());
                // A trailing line break is added, so a description "abc" is shown as "abc"
                // followed by an empty line.
                suDescription.append("\n");
            }
            // The buffer is non-empty only when the description was, so this check matches the one
            // above.
            if (StringUtils.isNotEmpty(suDescription.toString()))
                descriptionTextArea.setText(suDescription.toString());
            // Re-runs the grid layout, because new texts can change the preferred sizes of the
            // labels.
            layout();
        }
    }

    /**
     * Returns at once: the helper thread only posts fillFields through asyncExec, so widget access
     * happens later on the UI thread and refresh may be called from any thread.
     */
    public void refresh() {
        new Thread(new Runnable() {
            public void run() {
                Display.getDefault().asyncExec(new Runnable() {
                    public void run() {
                        fillFields();
                    }
                });
            }
        }).start();
    }

    /**
     * Copies the name label's current text into the model and then re-reads the model through
     * refresh; does nothing while no library is set.
     */
    public void apply() {
        if (sharedLibrary != null) {
            sharedLibrary.setName(componentNameText.getText());
            refresh();
        }
    }

}
