/*
 * Builds a white property panel for one selected PetalsServer. The panel shows an editable name
 * and description, the type, a connection icon and a host line, and a row of links:
 * connect/disconnect, add component, shut down, console, a monitoring checkbox, apply and refresh.
 * The server is injected through setPetalsServer, and every handler and fillFields do nothing
 * while it is null. fillFields copies server state into the widgets and enables links by
 * connection state. refresh schedules fillFields on the display thread and refreshes the servers
 * tree, and apply writes the edited name and description back before refreshing. Each construction
 * overwrites a static instance, and it needs PetalsServersView's viewer and instance to exist
 * already.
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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.objectweb.petals.tools.plugin.monitor.actions.NewComponentAction;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.providers.ViewLabelProvider;
import org.objectweb.petals.tools.plugin.monitor.views.PetalsServersView;

public class PetalsServerComposite extends Composite {

    /**
     * Built once in initialize from the servers view's viewer and site, and run by the
     * add-component link only when a server is set.
     */
    private NewComponentAction newComponentAction;

    private Link addComponentLink = null;

    private Link refreshLink = null;

    private Label sepLabel1 = null;

    private Label componentTypeImage = null;

    private Label componentTypeLabel = null;

    private Text descriptionTextArea = null;

    private Link applyLink = null;

    private Label sepLabel11 = null;

    private Label connectionStatusIcon = null;

    private Label sepLabel12 = null;

    private Link consoleLink = null;

    private Button monitorCheckBox = null;

    private Link connectLink = null;

    private Label hostLabel = null;

    private Label sepLabel2 = null;

    private Link shutdownLink = null;

    private Text serverNameText = null;

    /**
     * The most recently constructed panel; null until a constructor has finished initialize.
     */
    private static PetalsServerComposite instance;

    /**
     * Returns the last panel built, or null if none has been built yet.
     */
    public static PetalsServerComposite getInstance() {
        return instance;
    }

    /*
     * Attribut qui permet de récuperer les informations du serveur sélectionné.
     */
    protected PetalsServer petalsServer;

    /**
     * Only stores the reference; widgets keep showing the previous values until fillFields or
     * refresh runs. Null is accepted and turns every action into a no-op.
     */
    public void setPetalsServer(PetalsServer petalsServer) {
        this.petalsServer = petalsServer;
    }

    public PetalsServerComposite(Composite parent, int style) {
        super(parent, style);
        // instance is assigned only after initialize returns, so a failure while building widgets
        // leaves the previous instance in place.
        initialize();
        instance = this;
    }

    /**
     * GridLayout places children in creation order, so this order is the layout. With 32 columns,
     * row one is name 23 + icon 1 + type image 8 = 32. The image spans 3 rows, so the type label
     * (24) and host label (24) each complete a row with it. The description then takes all 32. The
     * link row is 4+1+1+1+2+1+1+13+1+1+6 = 32. Reordering widget creation or changing a span
     * shifts every later cell.
     */
    private void initialize() {
        GridData gridData12 = new GridData();
        gridData12.horizontalAlignment = GridData.FILL;
        gridData12.verticalAlignment = GridData.CENTER;
        gridData12.horizontalSpan = 23;
        gridData12.grabExcessHorizontalSpace = true;
        GridData gridData42 = new GridData();
        gridData42.horizontalAlignment = GridData.END;
        gridData42.verticalAlignment = GridData.CENTER;
        GridData gridData41 = new GridData();
        gridData41.horizontalAlignment = GridData.CENTER;
        gridData41.verticalAlignment = GridData.CENTER;
        GridData gridData39 = new GridData();
        gridData39.horizontalAlignment = GridData.CENTER;
        gridData39.verticalAlignment = GridData.CENTER;
        GridData gridData38 = new GridData();
        gridData38.verticalAlignment = GridData.CENTER;
        gridData38.grabExcessHorizontalSpace = false;
        gridData38.horizontalSpan = 6;
        gridData38.horizontalAlignment = GridData.BEGINNING;
        GridData gridData37 = new GridData();
        gridData37.horizontalSpan = 2;
        gridData37.verticalAlignment = GridData.CENTER;
        gridData37.horizontalAlignment = GridData.CENTER;
        GridData gridData36 = new GridData();
        gridData36.verticalAlignment = GridData.CENTER;
        gridData36.grabExcessHorizontalSpace = true;
        gridData36.horizontalSpan = 24;
        gridData36.horizontalAlignment = GridData.FILL;
        GridData gridData15 = new GridData();
        gridData15.horizontalSpan = 13;
        gridData15.horizontalAlignment = GridData.CENTER;
        gridData15.verticalAlignment = GridData.CENTER;
        gridData15.grabExcessHorizontalSpace = true;
        GridData gridData7 = new GridData();
        gridData7.horizontalAlignment = GridData.END;
        gridData7.grabExcessHorizontalSpace = false;
        gridData7.verticalAlignment = GridData.CENTER;
        GridData gridData6 = new GridData();
        gridData6.horizontalSpan = 4;
        gridData6.verticalAlignment = GridData.CENTER;
        gridData6.horizontalAlignment = GridData.CENTER;
        GridData gridData3 = new GridData();
        gridData3.horizontalAlignment = GridData.FILL;
        gridData3.grabExcessVerticalSpace = true;
        gridData3.horizontalSpan = 32;
        gridData3.verticalAlignment = GridData.FILL;
        GridData gridData2 = new GridData();
        gridData2.verticalAlignment = 1;
        gridData2.horizontalSpan = 24;
        gridData2.grabExcessHorizontalSpace = false;
        gridData2.horizontalAlignment = GridData.FILL;
        GridData gridData1 = new GridData();
        gridData1.verticalSpan = 3;
        gridData1.verticalAlignment = GridData.CENTER;
        gridData1.horizontalSpan = 8;
        gridData1.horizontalAlignment = GridData.END;
        GridLayout gridLayout = new GridLayout();
        // Chosen so that each row's spans sum to exactly 32, as traced in initialize.
        gridLayout.numColumns = 32;
        // Editable, and apply reads its text back as the server's new name.
        serverNameText = new Text(this, SWT.NONE);
        serverNameText.setFont(new Font(Display.getDefault(),
                "Arial Rounded MT Bold", 14, SWT.ITALIC));
        serverNameText.setText("Server Name");
        serverNameText.setLayoutData(gridData12);
        connectionStatusIcon = new Label(this, SWT.NONE);
        componentTypeImage = new Label(this, SWT.NONE);
        componentTypeLabel = new Label(this, SWT.NONE);
        componentTypeLabel.setText("PETALS Server");
        componentTypeLabel.setFont(new Font(Display.getDefault(), "Segoe UI",
                8, SWT.ITALIC));
        componentTypeLabel.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        componentTypeLabel.setLayoutData(gridData2);
        connectionStatusIcon.setText("Label");
        connectionStatusIcon.setBackground(Display.getCurrent()
                .getSystemColor(SWT.COLOR_WHITE));
        connectionStatusIcon.setLayoutData(gridData7);
        // Initial icon loaded from the classpath root; fillFields replaces it with
        // ViewLabelProvider's connected or disconnected image.
        connectionStatusIcon.setImage(new Image(Display.getCurrent(), this
                .getClass().getResourceAsStream("/connectedserver.gif")));
        hostLabel = new Label(this, SWT.NONE);
        hostLabel.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        hostLabel.setToolTipText("server ID at host and jmx port");
        hostLabel.setLayoutData(gridData36);
        // Placeholder until fillFields writes the real connection text.
        hostLabel.setText("ID@hostname:port");
        descriptionTextArea = new Text(this, SWT.WRAP | SWT.MULTI
                | SWT.V_SCROLL | SWT.BORDER);
        descriptionTextArea.setToolTipText("Component description");
        descriptionTextArea.setLayoutData(gridData3);
        // Editable, and apply copies its text into the server description.
        descriptionTextArea.setText("description");
        descriptionTextArea.setFont(new Font(Display.getDefault(), "Segoe UI",
                8, SWT.ITALIC));
        connectLink = new Link(this, SWT.NONE);
        connectLink.setText("<a>Connecter</a>");
        connectLink.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        connectLink.setLayoutData(gridData6);
        // Toggles the connection based on the server's current state, then refresh updates the
        // link text, icon and enabled links to match.
        connectLink.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                if (petalsServer != null) {
                    if (petalsServer.isConnected()) {
                        disconnect();
                    } else {
                        connect();
                    }
                    refresh();
                }
            }
        });
        sepLabel11 = new Label(this, SWT.NONE);
        sepLabel11.setText("|");
        sepLabel11.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        // PetalsServersView.getInstance() must already be non-null here, so this panel can only be
        // built after the servers view exists.
        newComponentAction = new NewComponentAction(PetalsServersView
                .getViewer(), PetalsServersView.getInstance().getViewSite());
        addComponentLink = new Link(this, SWT.NONE);
        addComponentLink.setText("<a>Ajouter un composant</a>");
        addComponentLink.setEnabled(true);
        addComponentLink.setLayoutData(gridData39);
        addComponentLink.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        addComponentLink.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                if (petalsServer != null) {
                    newComponentAction.run();
                }
            }
        });
        sepLabel1 = new Label(this, SWT.NONE);
        sepLabel1.setText("|");
        sepLabel1.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        shutdownLink = new Link(this, SWT.NONE);
        shutdownLink.setText("<a>Eteindre</a>");
        shutdownLink.setToolTipText("");
        shutdownLink.setLayoutData(gridData37);
        shutdownLink.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        // Passes false to shutdown. No refresh follows, so the panel keeps showing the old status
        // until the next refresh.
        shutdownLink.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                if (petalsServer != null) {
                    petalsServer.shutdown(false);
                }
            }
        });
        sepLabel2 = new Label(this, SWT.NONE);
        sepLabel2.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        sepLabel2.setText("|");
        consoleLink = new Link(this, SWT.NONE);
        consoleLink.setText("<a>Console</a>");
        consoleLink.setLayoutData(gridData41);
        consoleLink.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));

        monitorCheckBox = new Button(this, SWT.FLAT | SWT.CHECK);
        monitorCheckBox.setText("Monitoré");
        monitorCheckBox.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        monitorCheckBox.setLayoutData(gridData15);
        // Writes the new checkbox state to the server immediately, without going through Apply.
        monitorCheckBox.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                if (petalsServer != null) {
                    petalsServer.setMonitoring(monitorCheckBox.getSelection());
                }
            }
        });
        applyLink = new Link(this, SWT.NONE);
        // Calls apply unconditionally; apply does its own null check on the server.
        applyLink.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                apply();
            }
        });
        applyLink.setText("<a>Appliquer</a>");
        applyLink.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        applyLink.setLayoutData(gridData42);
        sepLabel12 = new Label(this, SWT.NONE);
        sepLabel12.setText("|");
        sepLabel12.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        refreshLink = new Link(this, SWT.NONE);
        refreshLink.setText("<a>Rafraichir</a>");
        refreshLink.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        refreshLink.setLayoutData(gridData38);
        // Re-reads the server into the widgets without saving any edits, so unsaved name or
        // description text is overwritten.
        refreshLink.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                refresh();
            }
        });
        componentTypeImage.setText("Label");
        componentTypeImage.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        componentTypeImage.setLayoutData(gridData1);
        componentTypeImage.setImage(new Image(Display.getCurrent(), this
                .getClass().getResourceAsStream("/newconnector_wiz.png")));
        // The layout is set after all children exist; cell positions come from the creation order
        // above.
        setLayout(gridLayout);
        setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        setToolTipText("Component type");
        // Initial size only; the tabbed property page can resize the panel afterwards.
        setSize(new Point(650, 204));
    }

    /**
     * Remplit, réinitialise ou actualise les différents champs de l'écrant
     * d'edition.
     */
    public void fillFields() {
        // With no server the widgets keep whatever they last showed, including a previous server's
        // values.
        if (petalsServer != null) {
            // A null name or description is shown as empty text rather than passed to the widget.
            serverNameText.setText(petalsServer.getName() != null ? petalsServer.getName() : "");
            componentTypeLabel.setText(petalsServer.getType());
            descriptionTextArea.setText(petalsServer.getDescription() != null ? petalsServer
                    .getDescription()
                    : "");
            // When connected, the text is "Connecté sur " followed by the name, with "@host:port"
            // appended only if both host and JMX port are non-null. If the name is null or empty,
            // the JMX URL is used instead. For example, name s1, host localhost and port 7700 give
            // "Connecté sur s1@localhost:7700", while an empty name gives "Connecté sur " plus the
            // JMX URL.
            hostLabel
                    .setText(petalsServer.isConnected() ? "Connecté sur "
                            + (petalsServer.getName() != null
                                    && !petalsServer.getName().equals("") ? petalsServer
                                    .getName()
                                    + (petalsServer.getHost() != null
                                            && petalsServer.getJmxPort() != null ? "@"
                                            + petalsServer.getHost()
                                            + ":"
                                            + petalsServer.getJmxPort()
                                            : "")
                                    : petalsServer.getJmxUrl())
                            : "Déconnecté");
            // The label names the action the click handler will take for the same isConnected
            // value.
            connectLink.setText("<a>"
                    + (petalsServer.isConnected() ? "Déconnecter" : "Connecter")
                    + "</a>");
            consoleLink.setEnabled(petalsServer.getHttpUrl() != null);
            monitorCheckBox.setSelection(petalsServer.isMonitored());
            // The icon is swapped on every fill, so it stays in step with the connection state the
            // host line reports.
            connectionStatusIcon
                    .setImage(petalsServer.isConnected() ? ViewLabelProvider.CONNECTED_PETALS_SERVER_IMAGE
                            : ViewLabelProvider.DISCONNECTED_PETALS_SERVER_IMAGE);
            // Enables the action links only while connected. The connect link is never disabled,
            // so a disconnected server can still be reconnected.
            isEnabled(petalsServer.isConnected(), petalsServer);
            // Re-runs the layout because the new texts can differ in length from the placeholders.
            layout();
        }

    }

    /**
     * Actualise les différents champs de l'écrant d'edition.
     */
    public void refresh() {
        // The helper thread only posts fillFields to the display thread with asyncExec, so widgets
        // are touched on the UI thread. fillFields therefore runs after refresh has returned, and
        // callers see the old values right after the call.
        new Thread(new Runnable() {
            public void run() {
                Display.getDefault().asyncExec(new Runnable() {
                    public void run() {
                        fillFields();
                    }
                });
            }
        }).start();

        // Refresh the tree viewer
        PetalsServersView.refresh();
    }

    /**
     * Applique les modifications effectuées dans l'écran d'edition.
     */
    public void apply() {
        // Saves description then name from the widgets, and the following refresh reads them back
        // from the server into the panel.
        if (petalsServer != null) {
            petalsServer.setDescription(descriptionTextArea.getText());
            petalsServer.setName(serverNameText.getText());
            refresh();
        }
    }

    /**
     * Connect le client sur le serveur PETALS sélectionné.
     */
    public void connect() {
        if (petalsServer != null) {
            // The server connects first, then the view is told, then the links are enabled. The
            // link text and icon are left for the refresh that the connect-link handler runs next.
            petalsServer.connect();
            PetalsServersView.getInstance().connect(petalsServer);
            isEnabled(true, petalsServer);
        }
    }

    /**
     * Deconnect le client sur le serveur PETALS sélectionné.
     */
    public void disconnect() {
        if (petalsServer != null) {
            // This is the reverse of connect: links are disabled first, then the view is notified,
            // and the server is disconnected last.
            isEnabled(false, petalsServer);
            PetalsServersView.getInstance().disconnect(petalsServer);
            petalsServer.disconnect();
        }
    }

    /**
     * Active ou désactive les liens selon la connection.
     */
    void isEnabled(boolean enabled, PetalsServer ps) {

        // ps must be non-null because getHttpUrl is called on it. The console link follows the
        // HTTP URL rather than the enabled flag, matching fillFields.
        shutdownLink.setEnabled(enabled);
        monitorCheckBox.setEnabled(enabled);
        addComponentLink.setEnabled(enabled);
        applyLink.setEnabled(enabled);
        refreshLink.setEnabled(enabled);
        consoleLink.setEnabled(ps.getHttpUrl() != null);

    }

}
