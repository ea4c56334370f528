/*
 * Builds the SWT form of a file transfer unit and turns what it holds into the beans that the
 * wizard page checks and passes on. The workspace services are read once, while the object is
 * built, and the check table gets one row per service in the same order, so row i always stands
 * for entry i of that list. The page registers a single listener through addChangeListener and
 * then reads the getters each time the listener fires. The consumer radio starts selected, so a
 * new form is in consumer mode with an empty directory.
 */
package org.objectweb.petals.tools.plugin.development.wizard.su.filetransfer.customization;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.objectweb.petals.tools.plugin.development.wizard.su.filetransfer.beans.ProvidedSuBean;
import org.objectweb.petals.tools.plugin.development.wizards.models.NamespaceBean;
import org.objectweb.petals.tools.plugin.development.wizards.models.ProvidedSuBeans;
import org.objectweb.petals.tools.plugin.development.wizards.utils.WizardsUtils;

/**
 * What a file transfer unit needs: whether it consumes services of the workspace (it sends them
 * the files of its directory) or provides one (it writes the messages it gets into it), the
 * directory, the component version, and the services.
 */
public class ExtensionComposite extends Composite {

    /**
     * Only the consumer radio is kept. The provider radio shares its group, and SWT radios in one
     * parent exclude each other, so provider mode is read as this button not being selected.
     */
    private Button consumesButton;
    private Text directory;
    private Combo version;
    private Text serviceName;
    private Text interfaceName;
    private Text endpointName;
    private Text namespace;
    private Table consumedServices;
    /**
     * A field initializer runs before the constructor body, so the list is already filled when the
     * table rows are created from it.
     */
    private final List<ProvidedSuBeans> workspaceServices = WizardsUtils.getProvidedSuFromWorkspace();

    public ExtensionComposite(Composite parent, int style) {
        super(parent, style);
        setLayout(new GridLayout());
        setLayoutData(new GridData(GridData.FILL_BOTH));
        Group group = new Group(this, SWT.NONE);
        group.setText(Messages.ExtensionComposite_1);
        group.setLayout(new GridLayout(2, false));
        group.setLayoutData(new GridData(GridData.FILL_BOTH));

        this.consumesButton = new Button(group, SWT.RADIO);
        this.consumesButton.setText(Messages.ExtensionComposite_3);
        // Consumer is the starting mode; the provider radio created next starts unselected.
        this.consumesButton.setSelection(true);
        new Button(group, SWT.RADIO).setText(Messages.ExtensionComposite_4);
        this.directory = text(group, Messages.ExtensionComposite_5);
        new Label(group, SWT.NONE).setText(Messages.ExtensionComposite_6);
        this.version = new Combo(group, SWT.READ_ONLY);
        for (String current : Version.getVersions()) {
            this.version.add(current);
        }
        // The read-only combo shows the default version before the user picks one, so getVersion
        // is never empty on a fresh form.
        this.version.setText(Version.DEFAULT);

        Label label = new Label(group, SWT.NONE);
        label.setText(Messages.ExtensionComposite_10);
        // Spans both grid columns so the heading sits on its own row above the table.
        label.setLayoutData(span());
        this.consumedServices = new Table(group, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
        GridData tableData = span();
        // Keeps the table at about 80 pixels high; the vertical scroll bar shows the remaining
        // services.
        tableData.heightHint = 80;
        this.consumedServices.setLayoutData(tableData);
        // Row order must stay the same as workspaceServices, because getConsumedServices maps
        // checked row i back to workspaceServices.get(i).
        for (ProvidedSuBeans current : this.workspaceServices) {
            new TableItem(this.consumedServices, SWT.NONE).setText(current.getProjectName() + " - " //$NON-NLS-1$
                    + current.getServiceName().getValue());
        }

        label = new Label(group, SWT.NONE);
        label.setText(Messages.ExtensionComposite_9);
        label.setLayoutData(span());
        this.serviceName = text(group, Messages.ExtensionComposite_12);
        this.interfaceName = text(group, Messages.ExtensionComposite_13);
        this.endpointName = text(group, Messages.ExtensionComposite_14);
        this.namespace = text(group, Messages.ExtensionComposite_16);
        // The namespace field starts with a value from the messages bundle, which the provided
        // service's names use unless the user edits it.
        this.namespace.setText(Messages.ExtensionComposite_17);
    }

    /**
     * Returns a new GridData on each call, so every control gets its own layout data filling both
     * columns.
     */
    private static GridData span() {
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 2;
        return data;
    }

    /**
     * Puts the label in the first column and the text in the second, so each call fills exactly
     * one row of the two-column group.
     */
    private static Text text(Composite parent, String label) {
        new Label(parent, SWT.NONE).setText(label);
        Text text = new Text(parent, SWT.BORDER);
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return text;
    }

    /**
     * Tells listener of every change.
     */
    public void addChangeListener(Listener listener) {
        // Only the consumer radio is watched. Choosing the provider radio deselects this one, and
        // SWT sends a Selection event for that too, so a switch of mode in either direction still
        // reaches the listener.
        this.consumesButton.addListener(SWT.Selection, listener);
        // Checking or unchecking a row fires Selection on the table.
        this.consumedServices.addListener(SWT.Selection, listener);
        this.version.addListener(SWT.Selection, listener);
        for (Text text : new Text[] { this.directory, this.serviceName, this.interfaceName, this.endpointName,
                this.namespace }) {
            // Modify fires on every keystroke, so the page revalidates while the user types.
            text.addListener(SWT.Modify, listener);
        }
    }

    public boolean isConsumes() {
        return this.consumesButton.getSelection();
    }

    public String getDirectory() {
        // Trimmed, so a directory of blanks counts as empty in validation.
        return this.directory.getText().trim();
    }

    public String getVersion() {
        return this.version.getText();
    }

    /**
     * @return the checked services of the workspace
     */
    public List<ProvidedSuBean> getConsumedServices() {
        List<ProvidedSuBean> result = new ArrayList<ProvidedSuBean>();
        // Walks the rows by index and relies on the row-to-list order set up in the constructor;
        // with no rows checked the result is an empty list.
        for (int i = 0; i < this.consumedServices.getItemCount(); i++) {
            if (this.consumedServices.getItem(i).getChecked()) {
                ProvidedSuBean bean = new ProvidedSuBean();
                bean.setProvidedBean(this.workspaceServices.get(i));
                // The url of a consumed service is its own service name value.
                bean.setUrl(this.workspaceServices.get(i).getServiceName().getValue());
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * @return the service the unit provides, its names in the given namespace
     */
    public ProvidedSuBeans getProvidedService() {
        // Builds a new bean from the current text on each call, so two calls return different
        // objects.
        ProvidedSuBeans bean = new ProvidedSuBeans();
        bean.setServiceName(name(this.serviceName.getText().trim()));
        bean.setInterfaceName(name(this.interfaceName.getText().trim()));
        bean.setEndpointName(this.endpointName.getText().trim());
        return bean;
    }

    private NamespaceBean name(String value) {
        NamespaceBean name = new NamespaceBean();
        name.setValue(value);
        // Both the service and interface names take the namespace field as it stands when this is
        // called, trimmed.
        name.setNamespaceUri(new QName(this.namespace.getText().trim(), Messages.ExtensionComposite_18));
        return name;
    }
}
