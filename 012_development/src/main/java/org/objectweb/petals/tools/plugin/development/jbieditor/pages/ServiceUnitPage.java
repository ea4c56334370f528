package org.objectweb.petals.tools.plugin.development.jbieditor.pages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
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
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Identification;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Jbi;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.SaServiceUnit;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.SaSuTarget;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.WizardsUtils;
import org.objectweb.petals.tools.plugin.development.viewers.SimpleTableViewer;
import org.objectweb.petals.tools.plugin.development.wizards.SelectSuListWizard;

/**
 * 
 * Page which is used in the {@link JbiEditor} to edit JBI.xml file.
 * 
 *
 */
public class ServiceUnitPage {

    /** The titles of both sections in the page. */
    private static final String SERVICE_UNIT = Messages.ServiceUnitPage_0;

    /** The description of the Service Unit form page. */
    private ScrolledForm form;
    /** The real container of the edition page. */
    private FormToolkit toolkit;

    /** The TableViewer object for the service unit Table. */
    private SimpleTableViewer viewerServiceUnit;
    /** List which contains all service units. */
    private List<SaServiceUnit> serviceUnitList;

    /** Service unit information. */
    private Text suDescription;
    private Text suArtifact;
    private CCombo suComponentName;

    /** Wizard dialog to add service unit. */
    private WizardDialog selectSuListWizard;

    /** The index of service unit in the list. */
    private int suIndex = -1;

    /**
     * The ServiceUnit page part.
     * 
     * @param toolkit
     *            The real container of the edition page.
     * @param container
     *            The global container.
     */
    public ServiceUnitPage(FormToolkit toolkit, Composite container) {
        this.toolkit = toolkit;
        this.form = toolkit.createScrolledForm(container);
        this.form.setText(SERVICE_UNIT);

        final GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        this.form.getBody().setLayout(layout);

        // The table section fills the left column of the two-column body and the detail section
        // the right one.
        createTableSection(SERVICE_UNIT, Messages.ServiceUnitPage_1);
        createDetailSection(Messages.ServiceUnitPage_2, Messages.ServiceUnitPage_3);

        toolkit.paintBordersFor(this.form.getBody());
    }

    /**
     * Create a list table viewer for the services units. The viewer provides some features to transform the
     * table in a table which is editable.
     * 
     * @param title
     *            The title of the section.
     * @param description
     *            The description of the section.
     * 
     */
    private void createTableSection(String title, String description) {

        Section section = toolkit.createSection(form.getBody(), Section.DESCRIPTION | Section.TITLE_BAR);

        section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
        section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));

        final Composite client = toolkit.createComposite(section, SWT.WRAP);

        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        client.setLayout(layout);

        viewerServiceUnit = new SimpleTableViewer(client, toolkit);
        // The viewer's default add behaviour is removed; adding goes only through the wizard
        // opened below.
        viewerServiceUnit.removeAddListener();
        viewerServiceUnit.getTable().addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The selected row index is used as an index into serviceUnitList, which only
                // holds while the rows are built in the same order, as updatePageContent does.
                int indexSel = viewerServiceUnit.getTable().getSelectionIndex();
                // Passing a null description, artifact or component name from the bean to setText
                // makes SWT throw an exception.
                suDescription.setText(serviceUnitList.get(indexSel).getIdentification().getDescription());
                suArtifact.setText(serviceUnitList.get(indexSel).getTarget().getArtifactsZip());
                suComponentName.setText(serviceUnitList.get(indexSel).getTarget().getComponentName());
                // suIndex is the entry that later edits in the three detail fields and the delete
                // button act on.
                suIndex = indexSel;
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // The fields are cleared but suIndex is left as it was, so typing afterwards still
                // writes to the entry selected before.
                suDescription.setText("");
                suArtifact.setText("");
                suComponentName.setText("");

            }
        });

        viewerServiceUnit.getAdd().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Open the wizard to choose the service units to add.
                final SelectSuListWizard selectSuList = new SelectSuListWizard(serviceUnitList);
                selectSuList.setViewerServiceUnit(viewerServiceUnit);
                selectSuListWizard = new WizardDialog(form.getShell(), selectSuList);
                selectSuListWizard.open();
            }
        });

        viewerServiceUnit.getDelete().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Removes by the last selected index, then forgets it until a new selection.
                if (isSuIndexValid()) {
                    serviceUnitList.remove(suIndex);
                    suIndex = -1;
                }
            }
        });
        // The list is created here and only cleared and refilled later, so getServiceUnitList
        // always returns the same list object.
        serviceUnitList = new ArrayList<SaServiceUnit>();

        toolkit.paintBordersFor(client);

        // This GridData is replaced before setLayoutData is called, so it has no effect.
        GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);

        section.setText(title);
        section.setDescription(description);
        section.setClient(client);
        section.setExpanded(true);
        section.addExpansionListener(new ExpansionAdapter() {
            @Override
            public void expansionStateChanged(ExpansionEvent e) {
                form.reflow(false);
            }
        });

        gd = new GridData(GridData.FILL_BOTH);
        section.setLayoutData(gd);
    }

    /**
     * Creates a text section to edit the service unit information.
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
        layout.numColumns = 2;
        client.setLayout(layout);

        // The one GridData object is shared by the description, artifact and component name
        // widgets.
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);

        // 1. su description.
        toolkit.createLabel(client, Messages.ServiceUnitPage_7);
        suDescription = toolkit.createText(client, "");
        suDescription.setLayoutData(gd);
        suDescription.addKeyListener(new KeyListener() {

            @Override
            public void keyPressed(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
                String newValue = ((Text) e.getSource()).getText();
                // Only applied when suIndex designates an entry of the list.
                if (isSuIndexValid()) {
                    Identification oldIdDesc = serviceUnitList.get(suIndex).getIdentification();
                    oldIdDesc.setDescription(newValue);
                }
            }
        });

        // 2. su target artifact zip.
        toolkit.createLabel(client, Messages.ServiceUnitPage_9);
        suArtifact = toolkit.createText(client, "");
        suArtifact.setLayoutData(gd);
        suArtifact.addKeyListener(new KeyListener() {

            @Override
            public void keyPressed(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
                String newValue = ((Text) e.getSource()).getText();
                if (isSuIndexValid()) {
                    SaSuTarget oldTargetArt = serviceUnitList.get(suIndex).getTarget();
                    oldTargetArt.setArtifactsZip(newValue);
                }
            }
        });

        // 3. su target component name.
        toolkit.createLabel(client, Messages.ServiceUnitPage_11);
        suComponentName = new CCombo(client, SWT.FLAT);
        suComponentName.setLayoutData(gd);
        // The combo choices come from the workspace once, when the page is built, and are not
        // reloaded on updatePageContent.
        fillSuComponentNameCombo();
        // The selection listener covers picking from the list and the key listener covers typed
        // text; both store the combo text on the selected entry.
        suComponentName.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {

            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                String newValue = ((CCombo) e.getSource()).getText();
                if (isSuIndexValid()) {
                    SaSuTarget oldTargetArt = serviceUnitList.get(suIndex).getTarget();
                    oldTargetArt.setComponentName(newValue);
                }
            }
        });
        suComponentName.addKeyListener(new KeyListener() {
            @Override
            public void keyReleased(final KeyEvent e) {
                final String newValue = ((CCombo) e.getSource()).getText();
                if (isSuIndexValid()) {
                    SaSuTarget oldTargetArt = serviceUnitList.get(suIndex).getTarget();
                    oldTargetArt.setComponentName(newValue);
                }
            }

            @Override
            public void keyPressed(final KeyEvent e) {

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
        return form;
    }

    /**
     * Update the content of the page with the bean which represents the JBi.xml file.
     * 
     * @param jbiBean
     *            The bean which represents the JBi.xml file.
     */
    public void updatePageContent(Jbi jbiBean) {
        // The table lines and the list are both cleared, so each reload replaces the entries
        // instead of adding to them.
        viewerServiceUnit.clearTableLines();
        serviceUnitList.clear();

        final List<String> suList = new ArrayList<String>();
        // serviceUnitList keeps the bean's own SaServiceUnit objects, so edits on this page change
        // the Jbi bean.
        for (SaServiceUnit currentSU : jbiBean.getServiceAssembly().getServiceUnitList()) {
            serviceUnitList.add(currentSU);
            // The table shows only the names, in the same order as serviceUnitList, so a row index
            // is also an index into the list.
            suList.add(currentSU.getIdentification().getName());
        }

        viewerServiceUnit.setInput(suList);
    }

    /**
     * Get the service unit list.
     * 
     * @return The service unit list.
     */
    public List<SaServiceUnit> getServiceUnitList() {
        return serviceUnitList;
    }

    /**
     * Get the service unit table viewer.
     * 
     * @return The service unit table viewer.
     */
    public SimpleTableViewer getViewerServiceUnit() {
        return viewerServiceUnit;
    }

    /** Tells whether suIndex designates an entry of the service unit list. */
    private boolean isSuIndexValid() {
        return suIndex >= 0 && suIndex < serviceUnitList.size();
    }

    /**
     * Add listeners which permits to know when an element has been edited in order to add the SAVE functionality.
     * It indicates that the file has to be saved because it has been modified.
     * 
     * @param changeListener
     *            The change listener to update the edition state on the editor.
     */
    public void addListeners(SourceChangeListener changeListener) {
        viewerServiceUnit.getTable().addSelectionListener(changeListener);
        suDescription.addModifyListener(changeListener);
        suArtifact.addModifyListener(changeListener);
        // Modify events also fire when a row selection calls setText, so selecting marks the
        // editor as changed.
        suComponentName.addModifyListener(changeListener);
    }

    /** Fills the component name combo with the component names found in the workspace. */
    private void fillSuComponentNameCombo() {
        for (String current : WizardsUtils.getComponentNamesFromWorkspace()) {
            suComponentName.add(current);
        }
    }
}
