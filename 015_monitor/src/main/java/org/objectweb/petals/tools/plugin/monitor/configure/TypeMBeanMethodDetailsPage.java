/*
 * Shows the signature of the JMX operation selected in a managed form's master list. `initialize`
 * must run before `createContents`, because the toolkit comes from the form. `createContents`
 * builds an empty "Signature" section. Each single-item selection then stores the
 * `MBeanOperationInfo` and rebuilds the section body as one row: return type, clickable name, "(",
 * parameter types separated by commas, and ")". Clicking the name asks the container page's block
 * to invoke the operation. A dirty flag is raised by `modifyText` and cleared by `commit` on save,
 * and each change is reported to the form.
 */
package org.objectweb.petals.tools.plugin.monitor.configure;

import java.lang.reflect.Constructor;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class TypeMBeanMethodDetailsPage implements IDetailsPage {

	private IManagedForm mform;

	private MBeanOperationInfo method;
	
	private Section signSection;

	private boolean dirty;

	private Composite parent;

	private FormToolkit toolkit;

	public TypeMBeanMethodDetailsPage() {
	}

	public void initialize(IManagedForm mform) {
		this.mform = mform;
	}

	public void createContents(Composite parent) {
		this.parent = parent;
		TableWrapLayout layout = new TableWrapLayout();
		layout.topMargin = 5;
		layout.leftMargin = 5;
		layout.rightMargin = 2;
		layout.bottomMargin = 2;
		parent.setLayout(layout);

		// The toolkit is kept in a field so `createMethodSign` can build widgets later, outside
		// this call.
		toolkit = this.mform.getToolkit();
		
		signSection = toolkit.createSection(parent, Section.DESCRIPTION | Section.TITLE_BAR);
		signSection.marginWidth = 10;
		signSection.setText("Signature");
		TableWrapData td = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
		td.grabHorizontal = true;
		signSection.setLayoutData(td);
		toolkit.paintBordersFor(signSection);
	}

	public void createMethodSign() {
		// Each rebuild disposes the previous body, so repeated selections replace the signature
		// instead of stacking composites in the section.
		if (signSection.getClient() != null) {
			signSection.getClient().dispose();
		}
		Composite signClientComposite = toolkit.createComposite(signSection);
		GridLayout glayout = new GridLayout();
		glayout.marginHeight = 0;
		glayout.marginWidth = 0;
		glayout.marginLeft = 20;
		glayout.marginTop = 10;
		// With no parameters the grid has 4 columns; with 3 parameters it has 4 + (2*3 - 1) = 9
		// columns. That matches the labels created below, so the whole signature stays on a single
		// row.
		int argsSize = method.getSignature().length;
		// Type de retour, nom, "(" et ")", plus chaque parametre et les virgules qui les separent
		glayout.numColumns = 4 + (argsSize > 0 ? (2 * argsSize - 1) : 0);

		signClientComposite.setLayout(glayout);

		toolkit.createLabel(signClientComposite, method.getReturnType());
		Hyperlink methodNameLink = toolkit.createHyperlink(signClientComposite, method.getName(), SWT.WRAP);
		toolkit.createLabel(signClientComposite, "(");

		// The listener passes nothing about this operation to the block, so which operation runs
		// is decided by the block. The cast fails if the form's container is not a `MethodsPage`.
		methodNameLink.addHyperlinkListener(new IHyperlinkListener() {
			public void linkActivated(HyperlinkEvent e) {
				// Le mform est en fait le composite MethodsPage
				((MethodsPage)mform.getContainer()).getBlock().invokeMethod();
			}

			public void linkEntered(HyperlinkEvent e) {
			}

			public void linkExited(HyperlinkEvent e) {
			}
		});

		
		MBeanParameterInfo[] signature = method.getSignature();
		for (int i = 0; i < signature.length; i++) {
			// Parameter types are shown as hyperlinks, but no listener is attached to them here.
			toolkit.createHyperlink(signClientComposite, signature[i].getType(), SWT.WRAP);
			// A comma goes only between parameters, so n parameters give n - 1 commas, matching
			// the column count.
			if (i < signature.length - 1) {
				toolkit.createLabel(signClientComposite, ",");
			}
		}
		toolkit.createLabel(signClientComposite, ")");

		// The section shows only the composite registered as its client, so this call must come
		// after all labels are created.
		signSection.setClient(signClientComposite);
	}

	/**
	 * The signature is rebuilt only after createContents has made signSection and while a method
	 * is selected. Each call builds a
	 * new client composite for the section, and pack resizes the parent to fit it.
	 */
	private void update() {
		if (signSection != null && method != null) {
			signSection.setDescription("Signature de la m\u00e9thode " + method.getName() + ":");
			createMethodSign();
		}
		// `parent` is assigned only in `createContents`, so this needs `createContents` to have
		// run first; it packs even when nothing was rebuilt.
		parent.pack();
	}

	public void selectionChanged(IFormPart part, ISelection selection) {
		IStructuredSelection ssel = (IStructuredSelection) selection;
		// An empty or multiple selection only clears `method` without calling `update`, so the
		// last signature stays on screen until the next single selection.
		if (ssel.size() == 1) {
			method = (MBeanOperationInfo) ssel.getFirstElement();
			update();
		} else
			method = null;
	}

	public void commit(boolean onSave) {
		// A commit that is not a save leaves the dirty flag unchanged.
		if (onSave) {
			dirty = false;
			mform.dirtyStateChanged();
		}
	}

	public void setFocus() {
	}

	public void dispose() {
	}

	public boolean isDirty() {
		return dirty;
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

	public void modifyText(ModifyEvent e) {
		// Marks the page dirty and tells the form, so the form can recompute its own dirty state.
		dirty = true;
		mform.dirtyStateChanged();
	}

	public String valueToString(Object value) {
		// `null` is shown as an empty string; any other value uses its `toString`.
		if (value == null) {
			return "";
		} else {
			String valeur = value.toString();
			return valeur;
		}
	}
	
	public Object stringToValue(String str, String classname) {
		try {
			// Converts text by reflection, using the named class's public constructor that takes
			// one `String`; for example, `"java.lang.Integer"` with `"42"` yields `Integer` 42.
			// Any failure shows an error dialog and returns `null`.
			Class clazz = Class.forName(classname);
			Constructor constructor = clazz.getConstructor(new Class[] { String.class });
			return constructor.newInstance(new Object[] { str });
		} catch (Exception e) {
			MessageDialog.openError(null, "Conversion valeur textuel de l'attribut vers objet", "Erreur de conversion");
			return null;
		}
	}
}
