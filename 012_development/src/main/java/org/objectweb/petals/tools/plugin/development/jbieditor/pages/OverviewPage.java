package org.objectweb.petals.tools.plugin.development.jbieditor.pages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.objectweb.petals.tools.plugin.development.jbieditor.SourceChangeListener;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Jbi;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.JbiBeanUtils;

/**
 * 
 * This class is in charge to build a UI component for the properties of a
 * component : name, description, type, ..
 */
public class OverviewPage {

	/**
	 * A label takes one cell and its field spans the other two, so each field gets a row of its
	 * own.
	 */
	private static final int NUM_COLS = 3;
	/**
	 * Height hint for the multi-line extensions zone.
	 */
	private static final int HEIGHT = 200;
	private ScrolledForm form;
	// Component identification
	private Text name;
	private Text description;
	// Component class Name
	private Text compoClassName;
	private Text compoClassDescription;
	// Bootstrap class name
	private Text bootstrapClassName;

	// Component type
	private Button typeBC;
	private Button typeSE;

	// Misc attributes
	private Text classLoaderDelegation;
	private Text version;

	// Attributes
	private Text componentClassLoaderDelegation;
	private Text bootstrapClassLoaderDelegation;

	// other text zone
	private Text extensionsTextZone;

	/**
	 * kind of edited jbi : 0 binding component, 1 service engine, 2 shared
	 * library, 3 service assembly
	 */
	private int mode;

	/**
	 * mode is 0 binding component, 1 service engine, 2 shared library, or 3 service assembly. It
	 * decides which fields are created; the rest stay null. Any other value gives a titled section
	 * with no description and no fields.
	 */
	public OverviewPage(FormToolkit toolkit, Composite container, int mode) {

		this.mode = mode;

		this.form = toolkit.createScrolledForm(container);
		this.form.setText(Messages.OverviewPage_0);
		// grid layout with 3 columns, one printed on line
		TableWrapLayout layout = new TableWrapLayout();
		this.form.getBody().setLayout(layout);
		// Set after setLayout, but on the same layout object, so three columns still apply.
		layout.numColumns = NUM_COLS;
		// Section for the component identification
		Section section = toolkit.createSection(this.form.getBody(),
				Section.DESCRIPTION | Section.TITLE_BAR
						| Section.EXPANDED);
		TableWrapData td = new TableWrapData(TableWrapData.FILL_GRAB);
		// The section spans all three columns of the form body.
		td.colspan = NUM_COLS;
		section.setLayoutData(td);
		section.setText(Messages.OverviewPage_1);
		if (mode == 1 || mode == 0) {
			section.setDescription(Messages.OverviewPage_2);
		}
		if (mode == 2) {
			section.setDescription(Messages.OverviewPage_3);
		}
		if (mode == 3) {
			section.setDescription(Messages.OverviewPage_4);
		}

		Composite sectionClient = toolkit.createComposite(section);
		TableWrapLayout layout2 = new TableWrapLayout();
		layout2.numColumns = NUM_COLS;
		sectionClient.setLayout(layout2);

		// component
		if (mode == 0 || mode == 1) {
			// name
			td = new TableWrapData(TableWrapData.FILL_GRAB);
			// Label in one cell and text across two fills a row of three.
			td.colspan = 2;
			toolkit.createLabel(sectionClient, Messages.OverviewPage_5);
			this.name = toolkit.createText(sectionClient, ""); //$NON-NLS-1$
			this.name.setLayoutData(td);
			// description
			td = new TableWrapData(TableWrapData.FILL_GRAB);
			td.colspan = 2;
			toolkit.createLabel(sectionClient, Messages.OverviewPage_7);
			this.description = toolkit.createText(sectionClient, ""); //$NON-NLS-1$
			this.description.setLayoutData(td);
			// Line return
			toolkit.createLabel(sectionClient, ""); //$NON-NLS-1$
			toolkit.createLabel(sectionClient, ""); //$NON-NLS-1$
			toolkit.createLabel(sectionClient, ""); //$NON-NLS-1$
			// type
			td = new TableWrapData();
			toolkit.createLabel(sectionClient, Messages.OverviewPage_12);
			// Label plus two radio buttons fill the three cells. The two radios share a parent, so
			// SWT keeps them exclusive when the user clicks.
			this.typeBC = toolkit.createButton(sectionClient,
					Messages.OverviewPage_13,
					SWT.RADIO);
			this.typeSE = toolkit.createButton(sectionClient,
					Messages.OverviewPage_14,
					SWT.RADIO);
			// The initial type follows mode: 0 selects binding component, otherwise service
			// engine.
			if (mode == 0) {
				this.typeBC.setSelection(true);
			} else {
				this.typeSE.setSelection(true);
			}
			// Classloader delegation
			td = new TableWrapData(TableWrapData.FILL_GRAB);
			td.colspan = 2;
			toolkit.createLabel(sectionClient, Messages.OverviewPage_15);
			this.componentClassLoaderDelegation = toolkit.createText(
					sectionClient, ""); //$NON-NLS-1$
			this.componentClassLoaderDelegation.setLayoutData(td);
			// Bootstrap classloader delegation
			td = new TableWrapData(TableWrapData.FILL_GRAB);
			td.colspan = 2;
			toolkit.createLabel(sectionClient, Messages.OverviewPage_17);
			this.bootstrapClassLoaderDelegation = toolkit.createText(
					sectionClient, ""); //$NON-NLS-1$
			this.bootstrapClassLoaderDelegation.setLayoutData(td);
			// Line return
			toolkit.createLabel(sectionClient, ""); //$NON-NLS-1$
			toolkit.createLabel(sectionClient, ""); //$NON-NLS-1$
			toolkit.createLabel(sectionClient, ""); //$NON-NLS-1$
			// component classname
			td = new TableWrapData(TableWrapData.FILL_GRAB);
			td.colspan = 2;
			toolkit.createLabel(sectionClient, Messages.OverviewPage_22);
			this.compoClassName = toolkit.createText(sectionClient, ""); //$NON-NLS-1$
			this.compoClassName.setLayoutData(td);
			// compo classname descrption
			td = new TableWrapData(TableWrapData.FILL_GRAB);
			td.colspan = 2;
			toolkit.createLabel(sectionClient, Messages.OverviewPage_24);
			this.compoClassDescription = toolkit
					.createText(sectionClient, ""); //$NON-NLS-1$
			this.compoClassDescription.setLayoutData(td);
			// Line return...
			toolkit.createLabel(sectionClient, ""); //$NON-NLS-1$
			toolkit.createLabel(sectionClient, ""); //$NON-NLS-1$
			toolkit.createLabel(sectionClient, ""); //$NON-NLS-1$
			// bootstrap classname
			td = new TableWrapData(TableWrapData.FILL_GRAB);
			td.colspan = 2;
			toolkit.createLabel(sectionClient, Messages.OverviewPage_29);
			this.bootstrapClassName = toolkit.createText(sectionClient, ""); //$NON-NLS-1$
			this.bootstrapClassName.setLayoutData(td);
			// extensions text zone
			td = new TableWrapData(TableWrapData.FILL_GRAB);
			td.colspan = 2;
			// Fixed height so the multi-line zone shows several lines and scrolls beyond that.
			td.heightHint = HEIGHT;
			toolkit.createLabel(sectionClient, Messages.OverviewPage_31);
			this.extensionsTextZone = toolkit.createText(sectionClient, "", //$NON-NLS-1$
					SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
			this.extensionsTextZone.setLayoutData(td);
		}
		// section for the Shared Library
		if (mode == 2) {
			// name
			td = new TableWrapData(TableWrapData.FILL_GRAB);
			td.colspan = 2;
			toolkit.createLabel(sectionClient, Messages.OverviewPage_33);
			this.name = toolkit.createText(sectionClient, ""); //$NON-NLS-1$
			this.name.setLayoutData(td);
			// description
			td = new TableWrapData(TableWrapData.FILL_GRAB);
			td.colspan = 2;
			toolkit.createLabel(sectionClient, Messages.OverviewPage_35);
			this.description = toolkit.createText(sectionClient, ""); //$NON-NLS-1$
			this.description.setLayoutData(td);
			// Line return
			toolkit.createLabel(sectionClient, ""); //$NON-NLS-1$
			toolkit.createLabel(sectionClient, ""); //$NON-NLS-1$
			toolkit.createLabel(sectionClient, ""); //$NON-NLS-1$
			// classloader
			td = new TableWrapData(TableWrapData.FILL_GRAB);
			td.colspan = 2;
			toolkit.createLabel(sectionClient, Messages.OverviewPage_40);
			this.classLoaderDelegation = toolkit
					.createText(sectionClient, ""); //$NON-NLS-1$
			this.classLoaderDelegation.setLayoutData(td);
			// version
			td = new TableWrapData(TableWrapData.FILL_GRAB);
			td.colspan = 2;
			toolkit.createLabel(sectionClient, Messages.OverviewPage_42);
			this.version = toolkit.createText(sectionClient, ""); //$NON-NLS-1$
			this.version.setLayoutData(td);
		}
		// section for the Service Assembly
		if (mode == 3) {
			// name
			td = new TableWrapData(TableWrapData.FILL_GRAB);
			td.colspan = 2;
			toolkit.createLabel(sectionClient, Messages.OverviewPage_44);
			this.name = toolkit.createText(sectionClient, ""); //$NON-NLS-1$
			this.name.setLayoutData(td);
			// description
			td = new TableWrapData(TableWrapData.FILL_GRAB);
			td.colspan = 2;
			toolkit.createLabel(sectionClient, Messages.OverviewPage_46);
			this.description = toolkit.createText(sectionClient, ""); //$NON-NLS-1$
			this.description.setLayoutData(td);
		}
		// Called once all controls of the section exist.
		toolkit.paintBordersFor(sectionClient);
		section.setClient(sectionClient);
	}

	/**
	 * getOverview returns the overview page body composite
	 * @return ScrolledForm
	 */
	public ScrolledForm getOverview() {
		return this.form;
	}

	/**
	 * updatePageContent update the page content from the jbi bean
	 * @param jbiBean Jbi
	 */
	public void updatePageContent(Jbi jbiBean) {
		// if it is a component
		if (jbiBean.getJbiType().equals("component")) { //$NON-NLS-1$
			this.name.setText(jbiBean.getComponent().getIdentification()
					.getName());
			this.description.setText(jbiBean.getComponent()
					.getIdentification().getDescription());
			this.compoClassName.setText(jbiBean.getComponent()
					.getComponentClassName().getValue());
			this.compoClassDescription.setText(jbiBean.getComponent()
					.getComponentClassName().getDescription());
			this.bootstrapClassName.setText(jbiBean.getComponent()
					.getBootstrapClassName());
			this.componentClassLoaderDelegation.setText(jbiBean
					.getComponent().getAttribComponentClassLoaderDelegation());
			this.bootstrapClassLoaderDelegation.setText(jbiBean
					.getComponent().getAttribBootstrapClassLoaderDelegation());
			// Setting a radio selection in code does not clear its sibling in SWT, so both buttons
			// are set.
			if (JbiBeanUtils.isBc(jbiBean)) {
				this.typeBC.setSelection(true);
				this.typeSE.setSelection(false);
			} else {
				this.typeBC.setSelection(false);
				this.typeSE.setSelection(true);
			}
			this.extensionsTextZone.setText(jbiBean.getComponent().getOther().toString());
		}
		// Shared library fields exist only in mode 2.
		if (this.mode == 2) {
			this.name.setText(jbiBean.getSharedLibrary().getIdentification()
					.getName());
			this.description.setText(jbiBean.getSharedLibrary()
					.getIdentification().getDescription());
			this.version.setText(jbiBean.getSharedLibrary().getAttribVersion());
			this.classLoaderDelegation.setText(jbiBean.getSharedLibrary()
					.getAttribClassLoaderDelegation());
		}
		// Service assembly fields exist only in mode 3.
		if (this.mode == 3) {
			this.name.setText(jbiBean.getServiceAssembly().getIdentification()
					.getName());
			this.description.setText(jbiBean.getServiceAssembly()
					.getIdentification().getDescription());
		}
	}

	/**
	 * addListeners adds the change listener to the page UI controls
	 * 
	 * @param jbiBean
	 * @param changeListener
	 */
	public void addListeners(Jbi jbiBean, SourceChangeListener changeListener) {
		// ONLY FOR COMPO
		if (jbiBean.getJbiType().equals("component")) { //$NON-NLS-1$
			this.name.addModifyListener(changeListener);
			this.description.addModifyListener(changeListener);
			this.compoClassName.addModifyListener(changeListener);
			this.compoClassDescription.addModifyListener(changeListener);
			this.bootstrapClassName.addModifyListener(changeListener);
			this.componentClassLoaderDelegation
					.addModifyListener(changeListener);
			this.bootstrapClassLoaderDelegation
					.addModifyListener(changeListener);
			this.typeBC.addSelectionListener(changeListener);
			this.typeSE.addSelectionListener(changeListener);
			this.extensionsTextZone.addModifyListener(changeListener);
		}
		// Registers only on the fields created for mode 2; mode 3 below registers only on name and
		// description.
		if (this.mode == 2) {
			this.name.addModifyListener(changeListener);
			this.description.addModifyListener(changeListener);
			this.version.addModifyListener(changeListener);
			this.classLoaderDelegation.addModifyListener(changeListener);
		}
		if (this.mode == 3) {
			this.name.addModifyListener(changeListener);
			this.description.addModifyListener(changeListener);
		}
	}

	// FOR GETTERS....

	/**
	 * getTypeBC gets the typeBC Button
	 * @return Button
	 */
	public Button getTypeBC() {
		// Null unless the page was built in mode 0 or 1; the same holds for the other component
		// getters.
		return this.typeBC;
	}

	/**
	 * getTypeSE gets the typeSE Button
	 * @return Button
	 */
	public Button getTypeSE() {
		return this.typeSE;
	}

	/**
	 * getBootstrapClassLoaderDelegation gets the bootstrapClassLoaderDelegation
	 * @return Text
	 */
	public Text getBootstrapClassLoaderDelegation() {
		return this.bootstrapClassLoaderDelegation;
	}

	/**
	 * getBootstrapClassName gets the bootstrapClassName
	 * @return Text
	 */
	public Text getBootstrapClassName() {
		return this.bootstrapClassName;
	}

	/**
	 * getClassLoaderDelegation gets the classLoaderDelegation
	 * @return Text
	 */
	public Text getClassLoaderDelegation() {
		// Null unless the page was built in mode 2.
		return this.classLoaderDelegation;
	}

	/**
	 * getCompoClassDescription gets the compoClassDescription
	 * @return Text
	 */
	public Text getCompoClassDescription() {
		return this.compoClassDescription;
	}

	/**
	 * getCompoClassName gets the compoClassName
	 * @return Text
	 */
	public Text getCompoClassName() {
		return this.compoClassName;
	}

	/**
	 * getComponentClassLoaderDelegation gets the
	 * componentClassLoaderDelegation
	 * @return Text
	 */
	public Text getComponentClassLoaderDelegation() {
		return this.componentClassLoaderDelegation;
	}

	/**
	 * getDescription gets the jbi component description
	 * @return Text
	 */
	public Text getDescription() {
		return this.description;
	}

	/**
	 * getName gets the jbi component name
	 * @return Text
	 */
	public Text getName() {
		return this.name;
	}

	/**
	 * getVersion gets the 'version' attribute
	 * @return Text
	 */
	public Text getVersion() {
		// Null unless the page was built in mode 2.
		return this.version;
	}

    /**
     * @return the extensionsTextZone
     */
    public Text getExtensionsTextZone() {
        return extensionsTextZone;
    }

	
}
