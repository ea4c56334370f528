/*
 * Shows an invocation form for one NMR endpoint and sends a message exchange to it through the
 * ServicesExplorer MBean. initialize takes the bean and JMX connection from the container page's
 * server and subscribes this page to the MBean's notifications. The widgets exist only after
 * createContents, so focus, selection and invoke calls depend on it having run. The endpoint name
 * comes from the master selection, the Invoke button sends the form's operation, input, exchange
 * type and sync value, and the reply arrives later as a notification whose user data is written
 * into the Out box on the UI thread. dispose unsubscribes the listener.
 */
package org.objectweb.petals.tools.plugin.monitor.nmr;

import java.io.IOException;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.objectweb.petals.binding.servicesexplorer.ServicesExplorerMBean;

public class TypeMBeanNMRDetailsPage implements IDetailsPage, NotificationListener {

    private IManagedForm mform;

    /**
     * Name of the single endpoint selected in the master part, or null when the selection holds
     * zero or several items; used both as the send target and to look up its interfaces.
     */
    private String endpointName;

    private Section section;

    private Text operationValue;

    private Text inValue;

    private Text outValue;

    private Text syncValue;

    private Button isSyncValue;

    private Button invokeButton;

    private Button inOnlyValue;

    private Button inOutValue;

    private Button inOptionalOutValue;

    private Button robustInOnlyValue;
    
    /**
     * Read once in initialize from the container page's server, like connection; a null connection
     * means no listener is registered and dispose skips removal.
     */
    private ServicesExplorerMBean nmrBean;
    
    private MBeanServerConnection connection;
    
    /**
     * Name of the ServicesExplorer MBean whose notifications carry the responses shown in
     * outValue.
     */
    private ObjectName seObjectName;

    public void initialize(IManagedForm mform) {
        this.mform = mform;
        // The container must be an NMRPage exposing a server; any other container makes these
        // casts throw ClassCastException.
        this.nmrBean = ((NMRPage) mform.getContainer()).server.getNMRBean();
        this.connection = ((NMRPage) mform.getContainer()).server.getConnection();
        try {
            this.seObjectName = new ObjectName("ServicesExplorerAgent:name=servicesexplorer");
            if (this.connection != null) {
                // Registered with no filter and no handback, so every notification the MBean emits
                // reaches handleNotification.
                this.connection.addNotificationListener(this.seObjectName, this, null, null);
            }
        } catch (InstanceNotFoundException infe) {
            infe.printStackTrace();
            // The page still opens after this dialog, but with no listener registered no reply
            // will ever reach the Out box.
            MessageDialog.openError(((NMRPage) mform.getContainer()).getSite()
                    .getShell(),
                    "Client NMR",
                    "Le MBean \"servicesexplorer\" n'est pas présent ou n'est pas démarré sur le serveur.\n"
                            + "Le client NMR ne pourra pas fonctionner correctement.");
        } catch (MalformedObjectNameException mfone) {
            mfone.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

    }

    public void createContents(Composite parent) {
        TableWrapLayout layout = new TableWrapLayout();
        layout.topMargin = 5;
        layout.leftMargin = 5;
        layout.rightMargin = 2;
        layout.bottomMargin = 2;
        parent.setLayout(layout);
        FormToolkit toolkit = mform.getToolkit();
        // The description set below is later replaced by update with the selected endpoint name.
        section = toolkit.createSection(parent, Section.DESCRIPTION
                | ExpandableComposite.TITLE_BAR);
        section.marginWidth = 10;
        section.setText("Invocation");
        section.setDescription("Sélectionner l'opération, le type de l'entrée,"
                + " la valeur d entrée et l'asynchronisme de l'appel: ");
        TableWrapData td = new TableWrapData(128, 16);
        td.grabHorizontal = true;
        section.setLayoutData(td);
        Composite client = toolkit.createComposite(section);
        GridLayout glayout = new GridLayout();
        glayout.marginHeight = 0;
        glayout.marginWidth = 0;
        // With three columns a span of 3 takes a whole row, so a span-1 label followed by a span-3
        // text pushes the text onto the next row.
        glayout.numColumns = 3;
        client.setLayout(glayout);

        createSpacer(toolkit, client, 3);
        toolkit.createLabel(client, "Opération:").setLayoutData(
                new GridData(GridData.FILL_HORIZONTAL));
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 3;
        gd.heightHint = 16;
        operationValue = toolkit.createText(client, "", SWT.SINGLE);
        operationValue.setLayoutData(gd);

        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 3;
        toolkit.createLabel(client, "Type:").setLayoutData(gd);
        // gd1 (indented, span 1) and gd2 (span 2) alternate, laying the four radios out two per
        // row: InOnly and InOut, then InOptionalOut and RobustInOnly.
        GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
        gd1.horizontalIndent = 15;
        inOnlyValue = toolkit.createButton(client, "InOnly", SWT.RADIO);
        // The radios share one parent, so SWT keeps a single one selected; InOnly is the initial
        // choice.
        inOnlyValue.setSelection(true);
        inOnlyValue.setLayoutData(gd1);
        GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
        gd2.horizontalSpan = 2;
        inOutValue = toolkit.createButton(client, "InOut", SWT.RADIO);
        inOutValue.setLayoutData(gd2);
        inOptionalOutValue = toolkit.createButton(client, "InOptionalOut", SWT.RADIO);
        inOptionalOutValue.setLayoutData(gd1);
        robustInOnlyValue = toolkit.createButton(client, "RobustInOnly", SWT.RADIO);
        robustInOnlyValue.setLayoutData(gd2);

        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 3;
        gd.grabExcessVerticalSpace = true;
        gd.heightHint = 80;
        toolkit.createLabel(client, "In:");
        inValue = toolkit.createText(client, "", SWT.MULTI | SWT.WRAP);
        inValue.setLayoutData(gd);

        toolkit.createLabel(client, "Out:");
        outValue = toolkit.createText(client, "", SWT.MULTI | SWT.WRAP);
        // Read-only because it is filled only by handleNotification.
        outValue.setEditable(false);
        outValue.setLayoutData(gd);

        createSpacer(toolkit, client, 3);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 1;
        gd.heightHint = 16;
        invokeButton = toolkit.createButton(client, "Invoke", SWT.PUSH);
        invokeButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // syncExec runs invoke on the UI thread and returns after it completes, so invoke
                // reads the widgets on the display thread.
                Display.getDefault().syncExec(new Runnable() {
                    public void run() {
                        invoke();
                    }
                });
            }
        });
        invokeButton.setLayoutData(gd);

        // Checked by default with syncValue holding "0", so an untouched form sends 0; unchecking
        // it makes invoke send -1 instead.
        isSyncValue = toolkit.createButton(client, "Sync:", SWT.CHECK);
        isSyncValue.setLayoutData(gd);
        isSyncValue.setSelection(true);
        isSyncValue.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {

            }

            public void widgetSelected(SelectionEvent e) {
                // Keeps the sync value field editable only while Sync is checked and moves focus
                // into it when it becomes checked.
                syncValue.setEnabled(isSyncValue.getSelection());
                if (isSyncValue.getSelection()) {
                    syncValue.setFocus();
                }

            }
        });

        // Created after the checkbox listener, which works because that listener reads syncValue
        // only on a later user click.
        syncValue = toolkit.createText(client, "0", SWT.MULTI | SWT.WRAP);
        syncValue.setLayoutData(gd);

        // Draws the toolkit's flat borders around the text controls inside the section's client.
        toolkit.paintBordersFor(section);
        section.setClient(client);

    }

    private void createSpacer(FormToolkit toolkit, Composite parent, int span) {
        Label spacer = toolkit.createLabel(parent, ""); //$NON-NLS-1$
        GridData gd = new GridData();
        gd.horizontalSpan = span;
        spacer.setLayoutData(gd);
    }

    private void update() {
        // String concatenation prints the text null if endpointName is null, for example when
        // refresh runs before any single selection.
        section.setDescription("Invocation sur le endpoint " + endpointName + ":");
    }

    public void selectionChanged(IFormPart part, ISelection selection) {
        // Expects a structured selection of String endpoint names; with exactly one item the name
        // is stored and the description updated, otherwise the name is cleared but the description
        // keeps the previous endpoint.
        IStructuredSelection ssel = (IStructuredSelection) selection;
        if (ssel.size() == 1) {
            endpointName = (String) ssel.getFirstElement();
            update();
        } else
            endpointName = null;
    }

    public void commit(boolean onSave) {
    }

    public void setFocus() {
        operationValue.setFocus();
    }

    public void dispose() {
        if (this.connection != null) {
            try {
                // Removes the listener registered in initialize; any failure is only printed, so
                // disposal continues.
                this.connection.removeNotificationListener(this.seObjectName, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing is edited into a model, so the page reports neither unsaved nor stale state and
     * commit has nothing to write.
     */
    public boolean isDirty() {
        return false;
    }

    public boolean isStale() {
        return false;
    }

    public void refresh() {
        update();
    }

    public boolean setFormInput(Object input) {
        return false;
    }

    String getType() {
        // Checks the radios in layout order and returns the label of the first selected one, or
        // null if none is selected.
        if (inOnlyValue.getSelection())
            return "InOnly";
        else if (inOutValue.getSelection())
            return "InOut";
        else if (inOptionalOutValue.getSelection())
            return "InOptionalOut";
        else if (robustInOnlyValue.getSelection())
            return "RobustInOnly";
        else
            return null;

    }

    void invoke() {

        // An empty operation name stops the send with an error dialog; whitespace-only text still
        // passes this check.
        if (operationValue.getText().equals("")) {
            MessageDialog.openError(null, "Opération",
                    "Vous devez spécifier l'opération à invoquer");
            return;
        }

        // Endpoint interfaces are looked up by name on every call. The last argument is the sync
        // field parsed as a long when Sync is checked (e.g. "5000" gives 5000L), otherwise -1. No
        // reply is returned here; it comes back through handleNotification.
        nmrBean.send(this.nmrBean.getEndpointInterfacesFromName(endpointName),
                operationValue.getText(), endpointName, inValue.getText(), getType(),
                isSyncValue.getSelection() ? Long.parseLong(syncValue.getText())
                        : -1);

    }

    public void handleNotification(Notification notification, Object handback) {
        // The response text is taken from the notification's user data on the notifying thread,
        // then posted with asyncExec because SWT widgets may be changed only on the UI thread;
        // asyncExec does not block that thread.
        final String response = notification.getUserData().toString();
        Display.getDefault().asyncExec(new Runnable() {

            public void run() {
                TypeMBeanNMRDetailsPage.this.outValue.setText(response);
            }
        });
    }
}
