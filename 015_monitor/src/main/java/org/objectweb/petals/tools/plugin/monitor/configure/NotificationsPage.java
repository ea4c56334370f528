/*
 * Editor page that lists the component's JMX notifications in a table and keeps it up to date.
 * createFormContent builds the table, registers this page as the component's notification listener
 * and subscribes. changedNotifications, the NotificationChangedInterface callback, reloads the
 * table from component.getNotification(). dispose removes the listener and unsubscribes, and
 * updatePage only sets the form title.
 */
package org.objectweb.petals.tools.plugin.monitor.configure;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.views.NotificationChangedInterface;
import org.objectweb.petals.tools.plugin.monitor.views.NotificationsView;

public class NotificationsPage 
	extends 
		CommonPage 
	implements 
		NotificationChangedInterface {

	private TableViewer tableViewer;
	
	public NotificationsPage(FormEditor formEditor) {
		
		super(formEditor, "notifications", "Notifications");
	}

	/* (non-Javadoc)
	 * @see org.objectweb.petals.tools.plugin.monitor.configure.CommonPage#updatePage()
	 */
	@Override
	public void updatePage() {
		
		form.setText("Notifications de " + component.getName());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormPage#createFormContent(org.eclipse.ui.forms.IManagedForm)
	 */
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		
		FormToolkit toolkit = managedForm.getToolkit();
		
		form.setBackgroundImage(
				AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", 
						"icons/form_banner.gif").createImage());

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		form.getBody().setLayout(layout);

		createTableSection( form, toolkit, "Notifications");
		// tableViewer already exists at this point, so a callback that arrives right after
		// subscribing has a table to fill.
		component.addNotificationListener( this);
		component.subscribe();
		updatePage();
		
	}

	private void createTableSection(final ScrolledForm form, FormToolkit toolkit, String title) {
			
		Section section = toolkit.createSection(
				form.getBody(),
				Section.DESCRIPTION | Section.TITLE_BAR);
		
		section.setActiveToggleColor(toolkit.getHyperlinkGroup()
				.getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
		toolkit.createCompositeSeparator(section);
		Composite client = toolkit.createComposite(section, SWT.WRAP);
		GridLayout layout = new GridLayout();
	
		layout.numColumns = 1;
		client.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.verticalAlignment = GridData.FILL;
		
		// The table and its columns are the notifications view's, whether that view is open or not.
		tableViewer = NotificationsView.createTable(client);
		
		gd = new GridData(GridData.FILL_BOTH);
		// The hints give the table a starting size of 200 by 100 pixels, and FILL_BOTH lets it
		// grow beyond that.
		gd.heightHint = 200;
		gd.widthHint = 100;
		tableViewer.getTable().setLayoutData(gd);

		toolkit.paintBordersFor(client);
		section.setText(title);
		section.setDescription("Liste des notifications du composant " + component.getName());
		section.setClient(client);
		section.setExpanded(true);
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				form.reflow(false);
			}
		});
		
		gd = new GridData(GridData.FILL_BOTH);
		section.setLayoutData(gd);
		
	}

	public void dispose() {

		// Removes the registration made in createFormContent, in the same
		// listener-then-subscription order.
		component.removeNotificationListener(this);
		component.unsubscribe();
	}
	
	public void changedNotifications() {
		try {
			
			// Each callback replaces the whole table input with the current list, and any
			// exception, including one from the viewer, ends in the error dialog rather than
			// reaching the caller.
			tableViewer.setInput(component.getNotification());
		} catch (Exception e) {

			MessageDialog.openError(
					null, 
					"Notifications", 
					"Impossible de retirer les notifications de le bean d'informations de l'objet JMX de ce composant");
		}
	}
	
}
