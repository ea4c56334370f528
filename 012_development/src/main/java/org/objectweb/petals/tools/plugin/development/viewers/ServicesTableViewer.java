package org.objectweb.petals.tools.plugin.development.viewers;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.SeConsumesProvides;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.ServiceTableLine;
import org.objectweb.petals.tools.plugin.development.providers.ServicesTableContentProvider;
import org.objectweb.petals.tools.plugin.development.providers.ServicesTableLabelProvider;
import org.objectweb.petals.tools.plugin.development.providers.ServicesTableList;

/**
 * creates a custom editable table for Provides/Consumes. attached to a
 * services table list
 * 
 */
public class ServicesTableViewer {

    /**
     * mode identifier for Provides
     */
    public static final int MODE_PROVIDES = 0;

    /**
     * mode identifier for Consumes : adds the link type column
     */
    public static final int MODE_CONSUMES = 1;

    /**
     * This is the number of grid columns of the parent. The table spans all three, and the add and
     * delete buttons fill the first two cells of the next row.
     */
    private static final int COL_SIZE = 3;

    private static final String INTERFACE_NAME = Messages.ServicesTableViewer_0;
    private static final String SERVICE_NAME = Messages.ServicesTableViewer_1;
    private static final String ENDPOINT_NAME = Messages.ServicesTableViewer_2;
    private static final String LINK_TYPE = Messages.ServicesTableViewer_3;

    private static final int MARGIN_WIDTH = 4;

    private String[] columnNames;

    private TableViewer tableViewer;

    private Table table;

    private FormToolkit toolkit;

    private int mode;

    private ServicesTableList servicesTableList;

    private Button add;
    private Button delete;

    /**
     * constructor
     * 
     * @param parent
     *            The parent
     * @param toolkit
     *            The form toolkit used to create widgets
     * @param mode
     *            The mode for the specific pane
     */
    public ServicesTableViewer(final Composite parent, final FormToolkit toolkit, final int mode) {
        this.mode = mode;
        this.toolkit = toolkit;
        // Any mode other than MODE_CONSUMES gets the three Provides columns.
        if (mode == MODE_CONSUMES) {
            this.columnNames = new String[] { INTERFACE_NAME, SERVICE_NAME, ENDPOINT_NAME, LINK_TYPE };
        } else {
            this.columnNames = new String[] { INTERFACE_NAME, SERVICE_NAME, ENDPOINT_NAME };
        }
        addChildControls(parent);
    }

    /**
     * Order matters. The list must exist before the content provider is built on it, the table
     * before the viewer wraps it, and the buttons come last so they sit below the table.
     */
    private void addChildControls(final Composite composite) {
        // create the ServicesTableList
        this.servicesTableList = new ServicesTableList();

        // create composite
        GridData gridData = new GridData(GridData.FILL_BOTH);
        // This GridData sets the layout of the given parent itself, and it only takes effect if
        // that parent's own parent uses a GridLayout.
        composite.setLayoutData(gridData);
        GridLayout layout = new GridLayout(COL_SIZE, false);
        layout.marginWidth = MARGIN_WIDTH;
        composite.setLayout(layout);

        // create table and tableViewer
        createTable(composite);
        createTableViewer();

        // set contentProvider, labelProvider and input
        this.tableViewer.setContentProvider(new ServicesTableContentProvider(this.servicesTableList, this.tableViewer));
        this.tableViewer.setLabelProvider(new ServicesTableLabelProvider());
        this.tableViewer.setInput(this.servicesTableList);

        // create buttons
        createButtons(composite);
    }

    private void createTable(final Composite parent) {
        // create table (set style, create table, layout data, etc.)
        int style = SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.HIDE_SELECTION;
        this.table = this.toolkit.createTable(parent, style);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.grabExcessVerticalSpace = true;
        gridData.horizontalSpan = COL_SIZE;
        this.table.setLayoutData(gridData);
        this.table.setLinesVisible(true);
        this.table.setHeaderVisible(true);

        // create table columns
        TableColumn column = new TableColumn(this.table, SWT.LEFT, 0);
        column.setText(this.columnNames[0]);
        column.setWidth(150);
        column = new TableColumn(this.table, SWT.LEFT, 1);
        column.setText(this.columnNames[1]);
        column.setWidth(150);
        column = new TableColumn(this.table, SWT.LEFT, 2);
        column.setText(this.columnNames[2]);
        column.setWidth(150);
        if (this.mode == MODE_CONSUMES) {
            column = new TableColumn(this.table, SWT.LEFT, 3);
            column.setText(this.columnNames[3]);
            column.setWidth(150);
        }

    }

    /**
     * The column properties given here are the property strings handed to the cell modifier. The
     * editors array has one entry per column name.
     */
    private void createTableViewer() {
        // create tableviewer
        this.tableViewer = new TableViewer(this.table);

        // set use hashlookup (for performance)
        this.tableViewer.setUseHashlookup(true);

        // set column names
        this.tableViewer.setColumnProperties(this.columnNames);

        // create cell editors (one for each column)
        CellEditor[] editors = new CellEditor[this.columnNames.length];

        // Each editor caps input at 150 characters.
        TextCellEditor textEditor = new TextCellEditor(this.table);
        ((Text) textEditor.getControl()).setTextLimit(150);
        editors[0] = textEditor;

        textEditor = new TextCellEditor(this.table);
        ((Text) textEditor.getControl()).setTextLimit(150);
        editors[1] = textEditor;

        textEditor = new TextCellEditor(this.table);
        ((Text) textEditor.getControl()).setTextLimit(150);
        editors[2] = textEditor;
        // The fourth editor exists only in Consumes mode, matching the extra link type column.
        if (this.mode == MODE_CONSUMES) {
            textEditor = new TextCellEditor(this.table);
            ((Text) textEditor.getControl()).setTextLimit(150);
            editors[3] = textEditor;
        }

        // assign the cell editors to the viewer
        this.tableViewer.setCellEditors(editors);
        // set the cell modifier for the viewer
        this.tableViewer.setCellModifier(new ServicesTableCellModifier(this));

    }

    private void createButtons(final Composite parent) {
        // create add button
        this.add = this.toolkit.createButton(parent, Messages.ServicesTableViewer_4, SWT.PUSH | SWT.CENTER);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.widthHint = 80;
        this.add.setLayoutData(gridData);
        this.add.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                // The field is read at click time, so after setInput the button adds to the new
                // list.
                ServicesTableViewer.this.servicesTableList.addService();
            }

        });

        // create remove button
        this.delete = this.toolkit.createButton(parent, Messages.ServicesTableViewer_5, SWT.PUSH | SWT.CENTER);
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.widthHint = 80;
        this.delete.setLayoutData(gridData);
        this.delete.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                // remove service
                ServiceTableLine service = (ServiceTableLine) ((IStructuredSelection) ServicesTableViewer.this.tableViewer
                        .getSelection()).getFirstElement();
                // An empty selection yields a null first element, and then nothing is removed.
                if (service != null) {
                    ServicesTableViewer.this.servicesTableList.removeService(service);
                }
            }

        });

    }

    /**
     * returns the column names
     * 
     * @return the list of column names
     */
    public List getColumnNames() {
        // This is a fixed-size view over the array. The cell modifiers use indexOf on it to find a
        // column index.
        return Arrays.asList(this.columnNames);
    }

    /**
     * return the selection from tableViewer
     * 
     * @return the selection
     */
    public ISelection getSelection() {
        return this.tableViewer.getSelection();
    }

    /**
     * returns the List
     * 
     * @return the ServicesTableList
     */
    public ServicesTableList getServiceList() {
        return this.servicesTableList;
    }

    /**
     * return the Controls : the first parent is used to clear the section
     * 
     * @return the table parent
     */
    public Control getControl() {
        // This returns the parent composite, which also holds the buttons, not the table.
        return this.table.getParent();
    }

    /**
     * removes all the services in the table
     */
    public void clearServicesTable() {
        // Only the widget items are removed. servicesTableList keeps its services.
        this.table.removeAll();
    }

    /**
     * sets the input, the contentProvider and the LabelProvider once the model
     * has loaded the data
     * 
     * @param seList
     *            The list of SE Provides/Consumes
     */
    public void setInput(final List<SeConsumesProvides> seList) {
        // This replaces the list instead of filling the old one. The content provider is rebuilt
        // on the new list, and the cell modifier and button listeners reach it through the field.
        this.servicesTableList = new ServicesTableList(seList);
        this.tableViewer.setContentProvider(new ServicesTableContentProvider(this.servicesTableList, this.tableViewer));
        this.tableViewer.setLabelProvider(new ServicesTableLabelProvider());
        this.tableViewer.setInput(this.servicesTableList);
    }

    /**
     * Gets the table
     * 
     * @return the table
     */
    public Table getTable() {
        return this.table;
    }

    /**
     * This method returns the servicesTableList element
     * 
     * @return the servicesTableList
     */
    public ServicesTableList getServicesTableList() {
        return this.servicesTableList;
    }

    /**
     * Returns the add button
     * 
     * @return add button
     */
    public Button getAdd() {
        return this.add;
    }

    /**
     * Return the remove button
     * 
     * @return remove button
     */
    public Button getDelete() {
        return this.delete;
    }

}
