/*
 * Builds the master side of a master/details form: a section with a table of the server's endpoint
 * names, read from the NMR MBean, and two read-only text fields. Selecting a row forwards the
 * selection to the managed form, whose details part shows String selections with
 * TypeMBeanNMRDetailsPage. The same selection fills the text fields with that endpoint's
 * interfaces and description from the MBean. Dirty state and save go to the details part once it
 * exists, while refresh, update and toolbar actions do nothing.
 */
package org.objectweb.petals.tools.plugin.monitor.nmr;

import java.lang.reflect.UndeclaredThrowableException;

import javax.management.InstanceNotFoundException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.binding.servicesexplorer.ServicesExplorerMBean;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;

/**
 * Bloc maître / détails listant les endpoints du client NMR
 */

public class ScrolledEndpointBlock extends MasterDetailsBlock {

    private PetalsServer server;

    private TableViewer viewer;

    private Table table;

    private NMRPage page;

    private ServicesExplorerMBean nmrBean;

    private Text serviceValue;

    private Text descriptionValue;

    /**
     * Expects the page's editor input to be a PetalsServerInput; any other input makes the cast
     * throw ClassCastException. The MBean is fetched once here and reused for every later lookup.
     */
    public ScrolledEndpointBlock(NMRPage page) {
        server = page.server;
        this.page = page;
        PetalsServerInput input = (PetalsServerInput) page.getEditor().getEditorInput();
        nmrBean = input.getServer().getNMRBean();
    }

    /**
     * Asks the MBean for endpoint names each time the viewer requests elements. Any input other
     * than a PetalsServerInput gives an empty table.
     */
    class MasterContentProvider implements IStructuredContentProvider {

        public Object[] getElements(Object inputElement) {
            if (inputElement instanceof PetalsServerInput) {
                return nmrBean.getEndpointsNames();
            } else {
                return new Object[0];
            }
        }

        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }

    }

    /**
     * Each row shows the element's toString in every column, with one endpoint icon that is
     * created once per label provider.
     */
    class MasterLabelProvider extends LabelProvider implements ITableLabelProvider {

        final Image DEFAULT_ENDPOINT = (AbstractUIPlugin.imageDescriptorFromPlugin(
                "org.objectweb.petals.tools.plugin.monitor", "icons/endpoint.gif")).createImage();

        public String getColumnText(Object obj, int index) {
            return obj.toString();
        }

        public Image getColumnImage(Object obj, int index) {
            return DEFAULT_ENDPOINT;
        }
    };

    @Override
    protected void createMasterPart(final IManagedForm managedForm, Composite parent) {

        FormToolkit toolkit = managedForm.getToolkit();

        Section section = toolkit.createSection(parent, Section.DESCRIPTION | Section.TITLE_BAR);
        section.setText("Endpoints");
        section.setDescription("Endpoints disponibles depuis le serveur " + server.getName() + ":");
        section.marginWidth = 10;
        section.marginHeight = 5;
        Composite client = toolkit.createComposite(section, 64);
        GridLayout layout = new GridLayout();
        // With a single column, the table, the two labels and the two text fields stack vertically
        // in creation order.
        layout.numColumns = 1;
        layout.marginWidth = 2;
        layout.marginHeight = 2;
        client.setLayout(layout);
        table = toolkit.createTable(client, SWT.NULL);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalAlignment = GridData.FILL;
        gd.grabExcessHorizontalSpace = true;
        gd.heightHint = 50;
        gd.widthHint = 200;
        gd.horizontalSpan = 1;
        table.setLayoutData(gd);
        toolkit.paintBordersFor(client);
        section.setClient(client);

        // Registering the section as a form part gives fireSelectionChanged a source part for the
        // details side.
        final SectionPart spart = new SectionPart(section);
        managedForm.addPart(spart);

        viewer = new TableViewer(table);
        viewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                // show details for selection
                managedForm.fireSelectionChanged(spart, event.getSelection());
                // Only the first selected element is used, and the cast relies on the endpoint
                // names being Strings.
                chooseEndpoint((String) ((IStructuredSelection) event.getSelection()).getFirstElement());
            }
        });
        viewer.setContentProvider(new MasterContentProvider());
        viewer.setLabelProvider(new MasterLabelProvider());
        // setInput triggers getElements, so the MBean is first called here. A failure on the
        // proxied call arrives wrapped in UndeclaredThrowableException. Its stack trace is printed
        // only when the cause is InstanceNotFoundException, and the rest of the form is still
        // built.
        try {
            viewer.setInput(page.getEditor().getEditorInput());
        } catch (UndeclaredThrowableException ute) {
            if (ute.getCause() instanceof InstanceNotFoundException) {
                ute.printStackTrace();
            }
        }

        // chooseEndpoint fills these fields on each selection, so they stay empty until a row is
        // picked.
        toolkit.createLabel(client, "Service:");
        serviceValue = toolkit.createText(client, "", SWT.SINGLE);
        serviceValue.setEditable(false);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        serviceValue.setLayoutData(gd);

        toolkit.createLabel(client, "Description:");
        descriptionValue = toolkit.createText(client, "", SWT.MULTI | SWT.WRAP);
        descriptionValue.setEditable(false);
        gd = new GridData(GridData.FILL_BOTH);
        descriptionValue.setLayoutData(gd);
    }

    /**
     * Both fields are filled from fresh MBean lookups by endpoint name on every selection.
     */
    protected void chooseEndpoint(String endpointName) {
        serviceValue.setText(nmrBean.getEndpointInterfacesFromName(endpointName));
        descriptionValue.setText(nmrBean.getEndpointDescriptionFromName(endpointName));
    }

    protected void registerPages(DetailsPart detailsPart) {
        detailsPart.registerPage(String.class, new TypeMBeanNMRDetailsPage());
    }

    public void refresh() {
    }

    public void update() {
    }

    /**
     * detailsPart is null until the block content has been created, so before that the block
     * reports itself as not dirty.
     */
    public boolean isDirty() {
        if (this.detailsPart == null) {
            return false;
        }
        return this.detailsPart.isDirty();
    }

    /**
     * Passing true marks the commit as part of a save. Nothing happens before the content has been
     * created.
     */
    public void doSave(IProgressMonitor monitor) {
        if (this.detailsPart != null) {
            this.detailsPart.commit(true);
        }
    }

    @Override
    protected void createToolBarActions(IManagedForm managedForm) {

    }

}
