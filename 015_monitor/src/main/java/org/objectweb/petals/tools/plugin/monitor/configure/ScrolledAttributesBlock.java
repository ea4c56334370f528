/*
 * Master/details block of a component's configuration editor page. The master list holds one
 * AttributeContainer per attribute in page.mBeanInfo, each built from page.connection, the
 * configuration MBean name and its MBeanAttributeInfo. Selecting an entry passes it through the
 * managed form to a single AttributeDetailsPage, which shows its type and value. Typing marks that
 * page dirty, which isDirty reports. doSave commits the details part, which converts the text to
 * the attribute's type and sets it, then refreshes the list.
 */
package org.objectweb.petals.tools.plugin.monitor.configure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.MBeanAttributeInfo;
import javax.management.ObjectName;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Bloc maitre / details des attributs du MBean de configuration du composant : la liste des
 * attributs, et pour l'attribut choisi sa valeur, modifiable s'il l'est ; l'enregistrement de
 * l'editeur l'ecrit sur le serveur.
 */
public class ScrolledAttributesBlock extends MasterDetailsBlock {

	/** Wrapper classes of the primitive attribute types, for the text to value conversion. */
	private static final Map<String, String> WRAPPERS = new HashMap<String, String>();
	static {
		// Keys are primitive names as MBeanAttributeInfo reports them. For example, an "int"
		// attribute is converted using "java.lang.Integer". Types not in the map, char included,
		// are passed on unchanged.
		WRAPPERS.put("int", Integer.class.getName());
		WRAPPERS.put("long", Long.class.getName());
		WRAPPERS.put("short", Short.class.getName());
		WRAPPERS.put("byte", Byte.class.getName());
		WRAPPERS.put("boolean", Boolean.class.getName());
		WRAPPERS.put("float", Float.class.getName());
		WRAPPERS.put("double", Double.class.getName());
	}

	/**
	 * The page supplies the component, its MBean info and the connection, all read directly from
	 * its fields.
	 */
	private AttributesPage page;

	/**
	 * Null until createMasterPart runs, which is why update and refresh check it.
	 */
	private TableViewer viewer;

	public ScrolledAttributesBlock(AttributesPage page) {
		this.page = page;
	}

	@Override
	protected void createMasterPart(final IManagedForm managedForm, Composite parent) {
		FormToolkit toolkit = managedForm.getToolkit();
		Section section = toolkit.createSection(parent, Section.DESCRIPTION | Section.TITLE_BAR);
		section.setText("Attributs");
		section.setDescription("Attributs de configuration du " + page.component.getType() + " "
				+ page.component.getName() + ":");
		Composite client = toolkit.createComposite(section);
		client.setLayout(new GridLayout());
		// SWT.NULL gives the table the default style.
		viewer = new TableViewer(toolkit.createTable(client, SWT.NULL));
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 50;
		gd.widthHint = 200;
		viewer.getTable().setLayoutData(gd);
		toolkit.paintBordersFor(client);
		section.setClient(client);
		// The section part is registered so that selection events carry a form part as their
		// source.
		final SectionPart spart = new SectionPart(section);
		managedForm.addPart(spart);
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setLabelProvider(new AttributeLabelProvider());
		// The managed form forwards each table selection to the details part, which picks the page
		// registered for the element's class.
		viewer.addSelectionChangedListener(event -> managedForm.fireSelectionChanged(spart, event.getSelection()));
		// Fills the list as soon as the table exists.
		update();
	}

	/**
	 * Reads the attributes of the configuration MBean again.
	 */
	public void update() {
		List<AttributeContainer> attributes = new ArrayList<AttributeContainer>();
		ObjectName on = page.component.getConfigurationMBeanName();
		// If the MBean info, the MBean name or the connection is missing, the table gets an empty
		// list.
		if (page.mBeanInfo != null && on != null && page.connection != null) {
			for (MBeanAttributeInfo info : page.mBeanInfo.getAttributes()) {
				attributes.add(new AttributeContainer(page.connection, on, info));
			}
		}
		// update can be called before the master part is created; the list is then built but not
		// shown.
		if (viewer != null) {
			viewer.setInput(attributes);
		}
	}

	public void refresh() {
		if (viewer != null) {
			viewer.refresh();
		}
	}

	public boolean isDirty() {
		// detailsPart is inherited and stays null until the block's content is created, which
		// makes the block clean.
		return detailsPart != null && detailsPart.isDirty();
	}

	public void doSave(IProgressMonitor monitor) {
		if (detailsPart != null) {
			// Passing true is what lets AttributeDetailsPage.commit write the value.
			detailsPart.commit(true);
			refresh();
		}
	}

	@Override
	protected void registerPages(DetailsPart detailsPart) {
		// One page instance serves every AttributeContainer selection.
		detailsPart.registerPage(AttributeContainer.class, new AttributeDetailsPage());
	}

	@Override
	protected void createToolBarActions(IManagedForm managedForm) {
	}

	class AttributeLabelProvider extends LabelProvider implements ITableLabelProvider {
		public String getColumnText(Object obj, int index) {
			// The table has one column, so the index is ignored.
			return ((AttributeContainer) obj).getName();
		}

		public Image getColumnImage(Object obj, int index) {
			return ((AttributeContainer) obj).getImage();
		}
	}

	/**
	 * Details of one attribute: its type and its value, written back on save.
	 */
	class AttributeDetailsPage implements IDetailsPage {

		private IManagedForm mform;

		private AttributeContainer attribute;

		private Section section;

		private Text typeValue;

		private Text valueText;

		/**
		 * Set by typing in the value field and cleared on save or on a new selection.
		 */
		private boolean dirty;

		/**
		 * True while update fills the fields, so that its own setText calls do not count as edits.
		 */
		private boolean updating;

		public void initialize(IManagedForm form) {
			this.mform = form;
		}

		public void createContents(Composite parent) {
			parent.setLayout(new GridLayout());
			FormToolkit toolkit = mform.getToolkit();
			section = toolkit.createSection(parent, Section.DESCRIPTION | Section.TITLE_BAR);
			section.setText("Valeur");
			section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			Composite client = toolkit.createComposite(section);
			GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			client.setLayout(layout);
			toolkit.createLabel(client, "Type:");
			typeValue = toolkit.createText(client, "", SWT.SINGLE);
			typeValue.setEditable(false);
			typeValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			toolkit.createLabel(client, "Valeur:");
			valueText = toolkit.createText(client, "", SWT.SINGLE);
			valueText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// setText fires a modify event too; the updating flag filters those events out.
			valueText.addModifyListener(e -> {
				if (!updating) {
					dirty = true;
					mform.dirtyStateChanged();
				}
			});
			toolkit.paintBordersFor(client);
			section.setClient(client);
		}

		private void update() {
			updating = true;
			section.setDescription("Attribut " + attribute.getShortName() + ":");
			typeValue.setText(attribute.getType());
			Object value = attribute.getValue();
			valueText.setText(value == null ? "" : value.toString());
			// Read-only attributes show their value but cannot be edited.
			valueText.setEditable(attribute.isModifiable());
			updating = false;
		}

		public void selectionChanged(IFormPart part, ISelection selection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			// An empty or multiple selection clears the attribute, so commit and refresh then do
			// nothing.
			if (ssel.size() == 1) {
				attribute = (AttributeContainer) ssel.getFirstElement();
				// Choosing another attribute discards unsaved text from the previous one.
				dirty = false;
				update();
			} else {
				attribute = null;
			}
		}

		public void commit(boolean onSave) {
			if (onSave && dirty && attribute != null) {
				// Primitive names are swapped for their wrapper class name before conversion;
				// other type names are used as given.
				String type = WRAPPERS.containsKey(attribute.getType()) ? WRAPPERS.get(attribute.getType())
						: attribute.getType();
				Object value = new TypeMBeanMethodDetailsPage().stringToValue(valueText.getText(), type);
				// A null conversion result leaves the attribute unchanged, yet the dirty flag is
				// still cleared below.
				if (value != null) {
					attribute.setValue(value);
				}
				dirty = false;
				// Tells the form the dirty state changed, so the editor can update its save state.
				mform.dirtyStateChanged();
			}
		}

		public boolean isDirty() {
			return dirty;
		}

		public boolean isStale() {
			// The page never reports itself stale.
			return false;
		}

		public void refresh() {
			// Reloads the fields from the attribute when one is selected.
			if (attribute != null) {
				update();
			}
		}

		public void setFocus() {
			valueText.setFocus();
		}

		public boolean setFormInput(Object input) {
			// Returns false because this page takes no form input.
			return false;
		}

		public void dispose() {
		}
	}
}
