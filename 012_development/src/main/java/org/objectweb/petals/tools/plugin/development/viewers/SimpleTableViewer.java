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
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.TableLine;
import org.objectweb.petals.tools.plugin.development.providers.SimpleTableContentProvider;
import org.objectweb.petals.tools.plugin.development.providers.SimpleTableLabelProvider;
import org.objectweb.petals.tools.plugin.development.providers.SimpleTableList;

/**
 * Simple table which only gets one column
 * 
 */
public class SimpleTableViewer {

    /**
     * Three grid columns although the table has one. The table spans all three, and the two
     * buttons take the first cells of the row below.
     */
    private static final int COL_SIZE = 3;

    private static final int MARGIN_WIDTH = 4;

    private TableViewer tableViewer;

    private Table table;

    private FormToolkit toolkit;

    private SimpleTableList simpleTableList;

    /**
     * This is the single property name. SimpleTableCellModifier maps it to index 0.
     */
    private String[] columnNames = new String[] { Messages.SimpleTableViewer_0 };

    private Button add;
    private Button delete;

    /**
     * The adapters are kept as fields so removeAddListener and removeRemoveListener can detach the
     * exact instances registered in createButtons.
     */
    private SelectionAdapter addSelectionAdapter;
    private SelectionAdapter removeSelectionAdapter;

    /**
     * constructor
     * 
     * @param parent
     *            The parent
     * @param toolkit
     *            The form toolkit used to create widgets
     */
    public SimpleTableViewer(final Composite parent, final FormToolkit toolkit) {
        this.toolkit = toolkit;
        addChildControls(parent);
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

    private void addChildControls(final Composite composite) {
        // create the SimpleTableList
        this.simpleTableList = new SimpleTableList();

        // create composite
        GridData gridData = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gridData);
        GridLayout layout = new GridLayout(COL_SIZE, false);
        layout.marginWidth = MARGIN_WIDTH;
        composite.setLayout(layout);

        // create table and tableViewer
        createTable(composite);
        createTableViewer();

        // set contentProvider, labelProvider and input
        this.tableViewer.setContentProvider(new SimpleTableContentProvider(this.simpleTableList, this.tableViewer));
        this.tableViewer.setLabelProvider(new SimpleTableLabelProvider());
        this.tableViewer.setInput(this.simpleTableList);

        // create buttons
        createButtons(composite);
    }

    /**
     * Unlike ServicesTableViewer, the header is not made visible and the column text is not set,
     * so the column name is never displayed.
     */
    private void createTable(final Composite parent) {
        // create table (set style, create table, layout data, etc.)
        int style = SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.HIDE_SELECTION;
        this.table = this.toolkit.createTable(parent, style);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.grabExcessVerticalSpace = true;
        gridData.horizontalSpan = COL_SIZE;
        this.table.setLayoutData(gridData);
        this.table.setLinesVisible(true);

        // create table columns
        TableColumn column = new TableColumn(this.table, SWT.LEFT, 0);
        column.setWidth(150);
    }

    private void createTableViewer() {
        // create tableviewer
        this.tableViewer = new TableViewer(this.table);

        // set use hashlookup (for performance)
        this.tableViewer.setUseHashlookup(true);

        // set column names
        this.tableViewer.setColumnProperties(this.columnNames);

        // create cell editors (one for each column)
        CellEditor[] editors = new CellEditor[1];

        // The only editor, matching the single column name, with input capped at 150 characters.
        TextCellEditor textEditor = new TextCellEditor(this.table);
        ((Text) textEditor.getControl()).setTextLimit(150);
        editors[0] = textEditor;
        // assign the cell editors to the viewer
        this.tableViewer.setCellEditors(editors);
        // set the cell modifier for the viewer
        this.tableViewer.setCellModifier(new SimpleTableCellModifier(this));

    }

    private void createButtons(final Composite parent) {
        // create add button
        this.add = this.toolkit.createButton(parent, Messages.SimpleTableViewer_1, SWT.PUSH | SWT.CENTER);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.widthHint = 80;
        this.add.setLayoutData(gridData);
        this.addSelectionAdapter = new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                // The field is read at click time, so after setInput lines are added to the new
                // list.
                SimpleTableViewer.this.simpleTableList.addLine();
            }

        };
        this.add.addSelectionListener(this.addSelectionAdapter);

        // create remove button
        this.delete = this.toolkit.createButton(parent, Messages.SimpleTableViewer_2, SWT.PUSH | SWT.CENTER);
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.widthHint = 80;
        this.delete.setLayoutData(gridData);
        this.removeSelectionAdapter = new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                // remove line
                TableLine line = (TableLine) ((IStructuredSelection) SimpleTableViewer.this.tableViewer.getSelection())
                        .getFirstElement();
                // An empty selection gives a null first element, and then nothing is removed.
                if (line != null) {
                    SimpleTableViewer.this.simpleTableList.removeLine(line);
                }

            }

        };
        this.delete.addSelectionListener(this.removeSelectionAdapter);

    }

    /**
     * returns the column names
     * 
     * @return the list of column names
     */
    public List getColumnNames() {
        // This is a fixed-size view over the array. The cell modifier looks up column indexes with
        // indexOf.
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
     * @return the list
     */
    public SimpleTableList getSimpleTableList() {
        return this.simpleTableList;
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
     * removes all the lines in the table
     */
    public void clearTableLines() {
        // Only the widget items go. simpleTableList keeps its lines.
        this.table.removeAll();
    }

    /**
     * sets the input, the contentProvider and the LabelProvider once the model
     * has loaded the data
     * 
     * @param simpleList
     *            The input
     */
    public void setInput(final List<String> simpleList) {
        // This swaps in a new list built from the strings. The content provider is recreated for
        // it, and the listeners and cell modifier reach it through the field.
        this.simpleTableList = new SimpleTableList(simpleList);
        this.tableViewer.setContentProvider(new SimpleTableContentProvider(this.simpleTableList, this.tableViewer));
        this.tableViewer.setLabelProvider(new SimpleTableLabelProvider());
        this.tableViewer.setInput(this.simpleTableList);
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
     * Removes the add listener
     */
    public void removeAddListener() {
        // The button stays visible but stops adding lines once its adapter is detached.
        this.add.removeSelectionListener(this.addSelectionAdapter);
    }

    /**
     * Removes the remove listener
     */
    public void removeRemoveListener() {
        this.delete.removeSelectionListener(this.removeSelectionAdapter);
    }

}
