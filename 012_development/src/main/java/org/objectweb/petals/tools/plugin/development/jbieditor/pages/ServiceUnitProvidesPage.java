package org.objectweb.petals.tools.plugin.development.jbieditor.pages;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.objectweb.petals.tools.plugin.development.jbieditor.SourceChangeListener;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Jbi;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.SeConsumesProvides;
import org.objectweb.petals.tools.plugin.development.viewers.ServicesTableViewer;

/**
 * 
 * Page which is used in the {@link JbiEditor} to edit JBI.xml file.
 * 
 *
 */
public class ServiceUnitProvidesPage {
    /** The height of the free text zone table. */
    private static final int HEIGHT = 200;
    /** The width of the free text zone table. */
    private static final int WIDTH = 100;
    /** The description of the Service Unit form page. */
    private ScrolledForm form;
    /** The real container of the edition page. */
    private FormToolkit toolkit;
    /** The text zone for the other part. */
    private Text freeTextZone;
    /** The viewer which represents the table presented in the Service Units page of the Jbi.xml editor. */
    private ServicesTableViewer viewer;
    /** The list of service provides. */
    private List<SeConsumesProvides> seList;
    /** The index of selected item in the table viewer. */
    private int otherIndex = -1;

    /**
     * The ServiceUnit page part.
     * 
     * @param toolkit
     *            The real container of the edition page.
     * @param container
     *            The global container.
     */
    public ServiceUnitProvidesPage(FormToolkit toolkit, Composite container) {
        this.toolkit = toolkit;
        this.form = toolkit.createScrolledForm(container);
        this.form.setText(Messages.ServiceUnitProvidesPage_0);

        final GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        this.form.getBody().setLayout(layout);

        createTableSection(Messages.ServiceUnitProvidesPage_1, Messages.ServiceUnitProvidesPage_2);
        createDetailSection(Messages.ServiceUnitProvidesPage_3, Messages.ServiceUnitProvidesPage_4);

        toolkit.paintBordersFor(this.form.getBody());
    }

    /**
     * Creates a list table viewer for the provides services and their extensions. The viewer provides some
     * features to transform the table in a table which is editable.
     * 
     * @param title
     *            The title of the section.
     * @param description
     *            The description of the section.
     */
    private void createTableSection(String title, String description) {
        Section section = toolkit.createSection(form.getBody(), Section.DESCRIPTION | Section.TITLE_BAR);
        section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
        section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));

        final Composite client = toolkit.createComposite(section, SWT.WRAP);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        client.setLayout(layout);

        // The third argument is 0 here and 1 on the consumes page.
        this.viewer = new ServicesTableViewer(client, toolkit, 0);
        this.viewer.getTable().addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The selected row index is used directly as an index into seList, which only
                // holds while the table follows the order of seList.
                int indexSel = viewer.getTable().getSelectionIndex();
                freeTextZone.setText(seList.get(indexSel).getExtensions().toString());
                // otherIndex is the row that later key presses in the free text zone and the
                // delete button act on.
                otherIndex = indexSel;
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // A default selection is handled like a normal selection of the row.
                widgetSelected(e);
                
            }
        });

        this.viewer.getAdd().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Every field starts as an empty value rather than null, so
                // getExtensions().toString() works on the new entry.
                SeConsumesProvides newSe = new SeConsumesProvides();
                newSe.setEndpointName("");
                newSe.setInterfaceName("");
                newSe.setLinkType("");
                newSe.setExtensions(new StringBuffer());
                newSe.setServiceName("");
                // Only the list is changed here; the table is not refreshed in this handler.
                seList.add(newSe);
            }
        });

        this.viewer.getDelete().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Removes the row last selected in the table, if any, and refreshes the table.
                if (otherIndex < 0 || otherIndex >= seList.size()) {
                    return;
                }
                seList.remove(otherIndex);
                otherIndex = -1;
                freeTextZone.setText("");
                viewer.clearServicesTable();
                viewer.setInput(seList);
            }
        });

        // This GridData is never attached to a widget and is replaced later, so HEIGHT and WIDTH
        // have no effect through it.
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.verticalSpan = 2;
        gd.heightHint = HEIGHT;
        gd.widthHint = WIDTH;

        toolkit.paintBordersFor(client);
        section.setText(title);
        section.setDescription(description);
        section.setClient(client);
        section.setExpanded(true);
        section.addExpansionListener(new ExpansionAdapter() {
            @Override
            public void expansionStateChanged(ExpansionEvent e) {
                // Reflowing the form lets the scrolled body resize after the section opens or
                // closes.
                form.reflow(false);
            }
        });

        gd = new GridData(GridData.FILL_BOTH);
        section.setLayoutData(gd);
    }

    /**
     * Creates a text section to edit some of the other extensions. It is actually a free zone to make XMl
     * content.
     * 
     * @param title
     *            The title of the section.
     * @param description
     *            The description of the section.
     */
    private void createDetailSection(String title, String description) {
        Section section = toolkit.createSection(form.getBody(), Section.DESCRIPTION | Section.TITLE_BAR);
        section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
        section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
        final Composite client = toolkit.createComposite(section, SWT.WRAP);

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        client.setLayout(layout);

        GridData gd = new GridData(GridData.FILL_HORIZONTAL);

        gd.heightHint = HEIGHT;
        toolkit.createLabel(client, Messages.ServiceUnitProvidesPage_10);
        freeTextZone = toolkit.createText(client, "", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        freeTextZone.setLayoutData(gd);
        freeTextZone.addKeyListener(new KeyListener() {

            @Override
            public void keyPressed(KeyEvent e) {

            }

            @Override
            public void keyReleased(KeyEvent e) {
                // Each key release copies the whole text into a new StringBuffer on the entry at
                // otherIndex.
                String newOtherExtensions = ((Text)e.getSource()).getText();
                // Needs seList to be set by updatePageContent first; before that a key press
                // throws NullPointerException.
                if (otherIndex < 0 || otherIndex >= seList.size()) {
                    return;
                }
                SeConsumesProvides oldOtherExtensions = seList.get(otherIndex);
                oldOtherExtensions.setExtensions(new StringBuffer(newOtherExtensions));                
            }
        });
        toolkit.paintBordersFor(client);
        section.setText(title);
        section.setDescription(description);
        section.setClient(client);
        section.setExpanded(true);

        gd = new GridData(GridData.FILL_BOTH);
        section.setLayoutData(gd);
    }

    /**
     * Get the form that constitutes this page.
     * 
     * @return The form that constitutes this page.
     */
    public ScrolledForm getForm() {
        return this.form;
    }

    /**
     * Update the content of the page with the bean which represents the JBi.xml file.
     * 
     * @param bean
     *            The bean which represents the JBi.xml file.
     */
    public void updatePageContent(Jbi bean) {
        // seList is the bean's own provides list, so changes on this page go straight into the Jbi
        // bean.
        seList = bean.getServices().getProvidesList();
        viewer.clearServicesTable();
        viewer.setInput(seList);
    }

    public ServicesTableViewer getViewer() {
        return this.viewer;
    }

    /**
     * @return the seList
     */
    public List<SeConsumesProvides> getSeList() {
        return seList;
    }
    
    /**
     * Add listeners which permits to know when an element has been edited in order to add the SAVE functionality.
     * It indicates that the file has to be saved because it has been modified.
     * 
     * @param changeListener
     *            The change listener to update the edition state on the editor.
     */
    public void addListeners(SourceChangeListener changeListener) {
        viewer.getTable().addSelectionListener(changeListener);
        // Modify events also fire when a selection calls setText, so selecting a row marks the
        // editor as changed.
        freeTextZone.addModifyListener(changeListener);
    }
}
