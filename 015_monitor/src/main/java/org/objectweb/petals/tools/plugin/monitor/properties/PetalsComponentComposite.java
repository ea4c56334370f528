/*
 * Builds a white panel showing one Petals component's name, type, status icon and install URL,
 * with links that drive its lifecycle, a subscription check box and a refresh link. The
 * constructor lays out the widgets once and wires the listeners. A caller then hands in the
 * component with setPetalsComponent and calls fillFields or refresh, because setting it alone
 * changes nothing on screen. Each lifecycle listener calls the component and then refresh(), which
 * queues fillFields on the UI thread to recompute labels and enablement, and also refreshes the
 * servers view.
 */
package org.objectweb.petals.tools.plugin.monitor.properties;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.objectweb.petals.tools.plugin.monitor.actions.ConfigureComponentAction;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;
import org.objectweb.petals.tools.plugin.monitor.providers.ViewLabelProvider;
import org.objectweb.petals.tools.plugin.monitor.utils.StringUtils;
import org.objectweb.petals.tools.plugin.monitor.views.PetalsServersView;

/**
 * Composite showing the details and lifecycle actions of a Petals component.
 */
public class PetalsComponentComposite extends Composite {
    private Link restartLink = null;

    /**
     * Doubles as the install link: fillFields relabels it when the component is not installed, and
     * its listener installs in that case.
     */
    private Link uninstallLink = null;

    private Link refreshLink = null;

    private Label sepLabel = null;

    private Label sepLabel1 = null;

    private Label componentTypeImage = null;

    private Label componentTypeLabel = null;

    private Label sepLabel11 = null;

    /**
     * Starts disabled; fillFields enables it only for an installed component that is shut down.
     */
    private Link configureLink = null;

    /**
     * Mirrors isSubscribed after each fillFields; toggling it subscribes or unsubscribes the
     * component.
     */
    private Button suscribeCheckBox = null;

    /**
     * Shows the status icon: a bundled placeholder until fillFields swaps in the image decorated
     * for the component.
     */
    private Label runningStateLabel = null;

    private Link startLink = null;

    private Label sepLabel2 = null;

    private Link reinstallLink = null;

    private Text descriptionTextArea = null;

    /**
     * Component shown and driven by the panel; it may be null, in which case fillFields does
     * nothing and no listener calls into it.
     */
    protected PetalsComponent petalsComponent;

    /**
     * Holds the component name; apply() copies its text back into the component.
     */
    private Label componentNameText = null;

    /**
     * Last created instance.
     */
    private static PetalsComponentComposite instance;

    /**
     * @return the last created instance
     */
    public static PetalsComponentComposite getInstance() {
        // Null until the first panel is built; each new panel replaces the reference.
        return instance;
    }

    /**
     * @param petalsComponent the petalsComponent to set
     */
    public void setPetalsComponent(final PetalsComponent petalsComponent) {
        // Only stores the reference; nothing is redrawn until fillFields or refresh runs.
        this.petalsComponent = petalsComponent;
    }

    /**
     * This is the default constructor
     * 
     * @param parent the parent composite
     * @param style the SWT style
     */
    public PetalsComponentComposite(final Composite parent, final int style) {
        super(parent, style);
        initialize();
        // Published only after initialize has built every widget.
        PetalsComponentComposite.instance = this;
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        GridData gridData12 = new GridData();

        gridData12.horizontalAlignment = GridData.FILL;
        gridData12.verticalAlignment = GridData.CENTER;
        gridData12.horizontalSpan = 14;
        gridData12.grabExcessHorizontalSpace = true;

        GridData gridData42 = new GridData();

        gridData42.horizontalAlignment = GridData.CENTER;
        gridData42.verticalAlignment = GridData.CENTER;

        GridData gridData41 = new GridData();

        gridData41.horizontalAlignment = GridData.CENTER;
        gridData41.verticalAlignment = GridData.CENTER;

        GridData gridData40 = new GridData();

        gridData40.horizontalAlignment = GridData.CENTER;
        gridData40.verticalAlignment = GridData.CENTER;

        GridData gridData39 = new GridData();

        gridData39.horizontalAlignment = GridData.CENTER;
        gridData39.verticalAlignment = GridData.CENTER;

        GridData gridData38 = new GridData();

        gridData38.verticalAlignment = GridData.CENTER;
        gridData38.horizontalSpan = 2;
        gridData38.horizontalAlignment = GridData.END;

        GridData gridData37 = new GridData();

        gridData37.verticalAlignment = GridData.CENTER;
        gridData37.horizontalAlignment = GridData.CENTER;

        GridData gridData15 = new GridData();

        gridData15.horizontalAlignment = GridData.CENTER;
        gridData15.verticalAlignment = GridData.CENTER;
        gridData15.grabExcessHorizontalSpace = false;

        GridData gridData6 = new GridData();

        gridData6.verticalAlignment = GridData.CENTER;
        gridData6.widthHint = -1;
        gridData6.heightHint = -1;
        gridData6.horizontalSpan = 5;
        gridData6.horizontalAlignment = GridData.CENTER;

        GridData gridData11 = new GridData();

        gridData11.horizontalAlignment = GridData.CENTER;
        gridData11.heightHint = -1;
        gridData11.verticalAlignment = GridData.CENTER;

        GridData gridData2 = new GridData();

        gridData2.verticalAlignment = GridData.BEGINNING;
        gridData2.grabExcessHorizontalSpace = false;
        gridData2.horizontalSpan = 14;
        gridData2.horizontalAlignment = GridData.FILL;

        GridData gridData1 = new GridData();

        gridData1.verticalAlignment = GridData.CENTER;
        // Lets the type icon cover both the name row and the type-label row.
        gridData1.verticalSpan = 2;
        gridData1.horizontalAlignment = GridData.CENTER;

        // Sixteen columns, filled in child creation order. Row one holds the name (14 columns),
        // the status icon and the type icon. The type icon spans two rows, so the type label (14)
        // sits under the name. The description spans all 16, so it wraps to a third row. The
        // action row adds up to 16: start link 5, nine single cells for separators, links and
        // check box, and refresh 2.
        GridLayout gridLayout = new GridLayout();

        gridLayout.numColumns = 16;
        gridLayout.makeColumnsEqualWidth = false;

        GridData gridData3 = new GridData();

        gridData3.horizontalAlignment = GridData.FILL;
        gridData3.grabExcessVerticalSpace = true;
        // The description takes the full width and all spare height, so the action row stays below
        // it.
        gridData3.horizontalSpan = 16;
        gridData3.verticalAlignment = GridData.FILL;
        componentNameText = new Label(this, SWT.NONE);
        componentNameText.setFont(new Font(Display.getDefault(), "Arial Rounded MT Bold",
                14, SWT.ITALIC));
        componentNameText.setText("Nom du composant inconnu");
        componentNameText.setBackground(Display.getCurrent()
                .getSystemColor(SWT.COLOR_WHITE));
        componentNameText.setLayoutData(gridData12);

        runningStateLabel = new Label(this, SWT.NONE);
        componentTypeImage = new Label(this, SWT.NONE);
        componentTypeLabel = new Label(this, SWT.NONE);
        componentTypeLabel.setText("Type du composant inconnu");
        componentTypeLabel.setFont(new Font(Display.getDefault(), "Segoe UI", 8, SWT.ITALIC));
        componentTypeLabel.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        componentTypeLabel.setLayoutData(gridData2);
        // Placeholder status icon shown until fillFields supplies the real one.
        runningStateLabel.setImage(new Image(Display.getCurrent(),
                this.getClass().getResourceAsStream("/invalid_build_tool.gif")));
        runningStateLabel.setLayoutData(gridData11);
        runningStateLabel.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        descriptionTextArea = new Text(this, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP
                | SWT.MULTI);
        descriptionTextArea.setToolTipText("Description du composant");
        descriptionTextArea.setLayoutData(gridData3);
        descriptionTextArea.setFont(new Font(Display.getDefault(), "Segoe UI", 8, SWT.ITALIC));
        startLink = new Link(this, SWT.NONE);
        startLink.setText("<a>Démarrer</a>"); //$NON-NLS-1$
        startLink.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        startLink.setLayoutData(gridData6);
        // Acts as start or stop depending on the current state, matching the label fillFields
        // gives it. Uninstall and reinstall are disabled at once, and the asynchronous refresh
        // then recomputes enablement from the component's state.
        startLink.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                if (petalsComponent != null) {
                    if (petalsComponent.isStarted()) {
                        petalsComponent.stop();
                        configureLink.setEnabled(false);
                    } else {
                        petalsComponent.start();
                        configureLink.setEnabled(true);
                    }
                    uninstallLink.setEnabled(false);
                    reinstallLink.setEnabled(false);
                    refresh();
                    PetalsServersView.refresh();
                }
            }
        });
        sepLabel11 = new Label(this, SWT.NONE);
        sepLabel11.setText("|"); //$NON-NLS-1$
        sepLabel11.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        restartLink = new Link(this, SWT.NONE);
        restartLink.setText("<a>Redémarrer</a>"); //$NON-NLS-1$
        restartLink.setLayoutData(gridData39);
        restartLink.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        // Restarts a started component by stopping and starting it. Any other state is shut down
        // instead, matching the label fillFields switches between, and uninstall and reinstall
        // become available. refresh still runs when no component is set.
        restartLink.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                if (petalsComponent != null && petalsComponent.isStarted()) {
                    petalsComponent.stop();
                    petalsComponent.start();
                    uninstallLink.setEnabled(false);
                    reinstallLink.setEnabled(false);
                } else if (petalsComponent != null) {
                    petalsComponent.shutdown();
                    uninstallLink.setEnabled(true);
                    reinstallLink.setEnabled(true);
                }
                refresh();
                PetalsServersView.refresh();
            }

        });
        sepLabel = new Label(this, SWT.NONE);
        sepLabel.setText("|"); //$NON-NLS-1$
        sepLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        uninstallLink = new Link(this, SWT.NONE);
        uninstallLink.setText("<a>Désinstaller</a>"); //$NON-NLS-1$
        uninstallLink.setLayoutData(gridData40);
        uninstallLink.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        // Tears the component down one lifecycle step at a time from its current state. A started
        // component goes through stop, shutdown and uninstall; a stopped one skips stop; a
        // shut-down one only uninstalls. An installed component in none of these states is left
        // alone. One that is not installed gets installed, which is why fillFields relabels this
        // link.
        uninstallLink.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                if (petalsComponent != null && petalsComponent.isInstalled()) {
                    if (petalsComponent.isStarted()) {
                        petalsComponent.stop();
                        petalsComponent.shutdown();
                        petalsComponent.uninstall();
                    } else if (petalsComponent.isStopped()) {
                        petalsComponent.shutdown();
                        petalsComponent.uninstall();
                    } else if (petalsComponent.isShutdown()) {
                        petalsComponent.uninstall();
                    }
                } else if (petalsComponent != null) {
                    petalsComponent.install();
                }
                refresh();
                PetalsServersView.refresh();
            }
        });
        sepLabel1 = new Label(this, SWT.NONE);
        sepLabel1.setText("|"); //$NON-NLS-1$
        sepLabel1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        reinstallLink = new Link(this, SWT.NONE);
        reinstallLink.setText("<a>Réinstaller</a>"); //$NON-NLS-1$
        reinstallLink.setToolTipText(""); //$NON-NLS-1$
        reinstallLink.setLayoutData(gridData37);
        reinstallLink.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        // Runs the same teardown as the uninstall link, then installs whenever a component is set,
        // so a component that was not installed is simply installed.
        reinstallLink.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                if (petalsComponent != null && petalsComponent.isInstalled()) {
                    if (petalsComponent.isStarted()) {
                        petalsComponent.stop();
                        petalsComponent.shutdown();
                        petalsComponent.uninstall();
                    } else if (petalsComponent.isStopped()) {
                        petalsComponent.shutdown();
                        petalsComponent.uninstall();
                    } else if (petalsComponent.isShutdown()) {
                        petalsComponent.uninstall();
                    }
                }
                if (petalsComponent != null) {
                    petalsComponent.install();
                }
                refresh();
                PetalsServersView.refresh();
            }
        });
        sepLabel2 = new Label(this, SWT.NONE);
        sepLabel2.setBackground(Display.getCurrent()
                .getSystemColor(SWT.COLOR_WHITE));
        sepLabel2.setText("|"); //$NON-NLS-1$
        configureLink = new Link(this, SWT.NONE);
        configureLink.setText("<a>Configurer</a>"); //$NON-NLS-1$
        configureLink.setLayoutData(gridData41);
        configureLink.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        // Stays disabled until fillFields finds an installed, shut-down component.
        configureLink.setEnabled(false);
        suscribeCheckBox = new Button(this, SWT.FLAT | SWT.CHECK);
        suscribeCheckBox.setText("Abonnement"); //$NON-NLS-1$
        suscribeCheckBox.setLayoutData(gridData15);
        suscribeCheckBox.setBackground(Display.getCurrent()
                .getSystemColor(SWT.COLOR_WHITE));
        // Runs the configuration action against the servers view's viewer and site;
        // petalsComponent is not passed to it directly.
        configureLink.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                final ConfigureComponentAction configureComponentAction = new ConfigureComponentAction(
                        PetalsServersView.getViewer(), PetalsServersView.getInstance()
                                .getViewSite());
                configureComponentAction.run();
            }
        });
        refreshLink = new Link(this, SWT.NONE);
        refreshLink.setText("<a>Rafra\ufffdchir</a>"); //$NON-NLS-1$
        refreshLink.setLayoutData(gridData38);
        refreshLink.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        // For a check button, getSelection already reflects the new state when the event fires, so
        // checking subscribes and unchecking unsubscribes.
        suscribeCheckBox.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                if (petalsComponent != null) {
                    if (suscribeCheckBox.getSelection()) {
                        petalsComponent.subscribe();
                    } else {
                        petalsComponent.unsubscribe();
                    }
                }
            }
        });
        // Re-reads the component and the servers view without calling any lifecycle operation.
        refreshLink.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                refresh();
                PetalsServersView.refresh();
            }
        });
        componentTypeImage.setLayoutData(gridData1);
        componentTypeImage.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        componentTypeImage.setText("Label"); //$NON-NLS-1$
        this.setLayout(gridLayout);
        this.setLayout(gridLayout);
        this.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        this.setToolTipText("Type du composant"); //$NON-NLS-1$
        // Initial size only; the parent's layout may resize the panel.
        this.setSize(new Point(650, 204));

    }

    /**
     * Fills the widgets with the current component's data.
     */
    public void fillFields() {
        // Touches widgets, so it must run on the UI thread; refresh queues it there. With no
        // component, every widget is left as it is.
        if (this.petalsComponent != null) {
            final StringBuffer componentDescription = new StringBuffer();
            Image statusImg = null;
            final ViewLabelProvider imagesProvider = new ViewLabelProvider();
            this.componentNameText.setText(this.petalsComponent.getName());
            this.componentTypeLabel.setText(this.petalsComponent.getType());
            // The install URL is the only content of the description. Without one, the text area
            // shows the fallback message below.
            if (StringUtils.isNotEmpty(this.petalsComponent.getUrl())) {
                componentDescription.append("URL d'installation : ");
                componentDescription.append(this.petalsComponent.getUrl());
                componentDescription.append("\n");
            }
            // Engine and non-engine components get different type icons and base status images.
            // decorateImage then derives the status icon from that base image and the component.
            if (this.petalsComponent.isEngine()) {
                setTypeImage("/newexprj_wiz.png"); //$NON-NLS-1$
                statusImg = ViewLabelProvider.SE_IMAGE;
            } else {
                setTypeImage("/newconnector_wiz.png"); //$NON-NLS-1$
                statusImg = ViewLabelProvider.BC_IMAGE;
            }
            this.runningStateLabel.setImage(imagesProvider.decorateImage(statusImg,
                    this.petalsComponent));
            // Installed: the start and restart labels follow isStarted, so a started component
            // offers stop and restart, while a stopped one offers start and shut down. Configure,
            // uninstall and reinstall need a shut-down component, and restart is disabled once it
            // is shut down. Not installed: the uninstall link becomes install, and start and
            // restart are disabled.
            if (this.petalsComponent.isInstalled()) {
                this.startLink.setText(new StringBuilder("<a>")
                        .append(this.petalsComponent.isStarted() ? "Arrêter" : "Démarrer")
                        .append("</a>").toString());
                this.restartLink.setText(new StringBuilder("<a>")
                        .append(
                                this.petalsComponent.isStarted() ? "Redémarrer" : "Eteindre")
                        .append("</a>").toString());
                this.configureLink.setEnabled(this.petalsComponent.isShutdown());
                this.uninstallLink.setText("<a>Désinstaller</a>"); //$NON-NLS-1$
                this.uninstallLink.setEnabled(this.petalsComponent.isShutdown());
                this.reinstallLink.setEnabled(this.petalsComponent.isShutdown());
                this.startLink.setEnabled(true);
                this.restartLink.setEnabled(!this.petalsComponent.isShutdown());
            } else {
                this.uninstallLink.setText("<a>Installer</a>"); //$NON-NLS-1$
                this.startLink.setEnabled(false);
                this.restartLink.setEnabled(false);
            }
            this.suscribeCheckBox.setSelection(this.petalsComponent.isSubscribed());
            if (StringUtils.isNotEmpty(componentDescription.toString())) {
                descriptionTextArea.setText(componentDescription.toString());
            } else {
                descriptionTextArea.setText("Description indisponible");
            }
            // Re-lays out the panel because the new texts can change widget widths.
            this.layout();
        }
    }

    /**
     * Loads the type image from the given resource and releases the previous one.
     * 
     * @param path the resource path
     */
    private void setTypeImage(final String path) {
        // The old image is kept so it can be disposed only after the label holds the new one; the
        // label therefore never shows a disposed image.
        final Image oldImage = this.componentTypeImage.getImage();
        final InputStream stream = this.getClass().getResourceAsStream(path);
        // The stream is closed in finally even when image creation throws; a failure to close is
        // ignored.
        try {
            this.componentTypeImage.setImage(new Image(Display.getCurrent(), stream));
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // nothing more to release
                }
            }
        }
        // Images hold native resources, so the replaced one is released; a missing or already
        // disposed image is skipped.
        if (oldImage != null && !oldImage.isDisposed()) {
            oldImage.dispose();
        }
    }

    /**
     * Refresh the current component.
     */
    public void refresh() {
        // The helper thread only posts fillFields to the UI thread with asyncExec and then ends.
        // refresh therefore returns at once and the fields update later, after pending UI events.
        // Callers that need the widgets updated immediately must call fillFields directly.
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
     * Apply the modifications realized in properties section.
     */
    public void apply() {
        // Copies the displayed name back into the component, then refreshes so the panel shows
        // what the component now reports.
        if (this.petalsComponent != null) {
            this.petalsComponent.setName(this.componentNameText.getText());
            refresh();
        }
    }
}
