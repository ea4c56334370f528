/*
 * Shows the operations of a component's configuration MBean as a table in a master/details form
 * and lets the user run the selected one. The page passed to the constructor supplies shared
 * state: the component, its MBeanInfo, the MBean connection and the shell for dialogs.
 * createMasterPart must run first, because it builds the viewer. Selecting a row is forwarded to
 * the managed form, which shows detailsPage, the page registered for MBeanOperationInfo.
 * invokeMethod asks for one value per parameter and converts each with detailsPage. It then calls
 * the operation through the connection and shows the result or the error in a dialog.
 */
package org.objectweb.petals.tools.plugin.monitor.configure;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ObjectName;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Bloc maitre / details des operations du MBean de configuration du composant ; le lien du nom
 * de l'operation choisie l'invoque (invokeMethod).
 */
public class ScrolledMethodsBlock extends MasterDetailsBlock {

	private MethodsPage page;

	private TableViewer viewer;

	/**
	 * A single instance serves two roles: it is the details page registered for operations, and it
	 * converts typed-in parameter text in invokeMethod.
	 */
	private TypeMBeanMethodDetailsPage detailsPage = new TypeMBeanMethodDetailsPage();

	public ScrolledMethodsBlock(MethodsPage page) {
		this.page = page;
	}

	@Override
	protected void createMasterPart(final IManagedForm managedForm, Composite parent) {
		FormToolkit toolkit = managedForm.getToolkit();
		Section section = toolkit.createSection(parent, Section.DESCRIPTION | Section.TITLE_BAR);
		section.setText("Méthodes");
		section.setDescription("Opérations du " + page.component.getType() + " " + page.component.getName() + ":");
		Composite client = toolkit.createComposite(section);
		client.setLayout(new GridLayout());
		viewer = new TableViewer(toolkit.createTable(client, SWT.NULL));
		GridData gd = new GridData(GridData.FILL_BOTH);
		// These hints give a preferred size of 200 x 50 pixels, and FILL_BOTH lets the table grow
		// beyond it.
		gd.heightHint = 50;
		gd.widthHint = 200;
		viewer.getTable().setLayoutData(gd);
		toolkit.paintBordersFor(client);
		section.setClient(client);
		// The form has to know the section part, because selection events name it as their source.
		final SectionPart spart = new SectionPart(section);
		managedForm.addPart(spart);
		// The input is an array of MBeanOperationInfo, and each element becomes one row.
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setLabelProvider(new MethodLabelProvider());
		// Forwarding the selection to the form is what makes the details part switch to the page
		// registered for the selected element's class.
		viewer.addSelectionChangedListener(event -> managedForm.fireSelectionChanged(spart, event.getSelection()));
		update();
	}

	public void update() {
		if (viewer != null) {
			// A missing MBeanInfo yields an empty array, so the table is cleared instead of
			// keeping the previous component's operations.
			viewer.setInput(page.mBeanInfo != null ? page.mBeanInfo.getOperations() : new MBeanOperationInfo[0]);
		}
	}

	public void refresh() {
		if (viewer != null) {
			// Re-reads labels for the current input without replacing it; use update after
			// mBeanInfo changes.
			viewer.refresh();
		}
	}

	public boolean isDirty() {
		// detailsPart is inherited and stays null until the form builds it, so the block reports
		// clean before that.
		return detailsPart != null && detailsPart.isDirty();
	}

	public void doSave(IProgressMonitor monitor) {
		if (detailsPart != null) {
			detailsPart.commit(true);
		}
	}

	/**
	 * Invokes the selected operation on the configuration MBean, asking a value for each
	 * parameter, and shows what it returns.
	 */
	public void invokeMethod() {
		// Only the first selected element is used, and an empty selection gives null. The viewer
		// must already exist at this point.
		MBeanOperationInfo method = (MBeanOperationInfo) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		ObjectName on = page.component.getConfigurationMBeanName();
		// If nothing is selected, the component has no configuration MBean name, or there is no
		// connection, the method returns without any message.
		if (method == null || on == null || page.connection == null) {
			return;
		}
		// params and types are parallel arrays indexed by signature position. For an operation
		// (int, String), types becomes {"int", "java.lang.String"}, and the JMX invoke uses those
		// names to pick the operation.
		MBeanParameterInfo[] signature = method.getSignature();
		Object[] params = new Object[signature.length];
		String[] types = new String[signature.length];
		for (int i = 0; i < signature.length; i++) {
			types[i] = signature[i].getType();
			InputDialog dialog = new InputDialog(page.getSite().getShell(), method.getName(),
					signature[i].getName() + " (" + types[i] + ") :", "", null);
			// Cancelling any prompt abandons the whole call, so values already entered are
			// discarded and nothing is invoked.
			if (dialog.open() != Window.OK) {
				return;
			}
			params[i] = detailsPage.stringToValue(dialog.getValue(), types[i]);
		}
		try {
			// An operation with no parameters opens no prompts and is invoked with empty arrays.
			Object result = page.connection.invoke(on, method.getName(), params, types);
			MessageDialog.openInformation(page.getSite().getShell(), method.getName(),
					"Résultat: " + (result == null ? "(aucun)" : result.toString()));
		} catch (Exception e) {
			// Every exception is caught and reported with its message, so the method returns
			// normally.
			MessageDialog.openError(page.getSite().getShell(), method.getName(),
					"Impossible d'invoquer la méthode " + method.getName() + " (" + e.getMessage() + ")");
		}
	}

	@Override
	protected void registerPages(DetailsPart detailsPart) {
		// The registration is keyed on the element class, so every selected MBeanOperationInfo is
		// shown by the same detailsPage.
		detailsPart.registerPage(MBeanOperationInfo.class, detailsPage);
	}

	@Override
	protected void createToolBarActions(IManagedForm managedForm) {
	}

	class MethodLabelProvider extends LabelProvider implements ITableLabelProvider {
		/**
		 * The image is created once per provider and shared by every row.
		 */
		final Image DEFAULT_IMAGE = AbstractUIPlugin.imageDescriptorFromPlugin(
				"org.objectweb.petals.tools.plugin.monitor", "icons/endpoint.gif").createImage();

		/**
		 * The column index is ignored, so every column shows the operation name.
		 */
		public String getColumnText(Object obj, int index) {
			return ((MBeanOperationInfo) obj).getName();
		}

		public Image getColumnImage(Object obj, int index) {
			return DEFAULT_IMAGE;
		}
	}
}
