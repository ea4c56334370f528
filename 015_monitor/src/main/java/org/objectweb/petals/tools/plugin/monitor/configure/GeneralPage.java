/*
 * Read-only summary page showing the component's name and type and its configuration MBean's class
 * name and description in one titled section. createFormContent builds the section with four
 * non-editable text fields and then calls updatePage to fill them, so updatePage must not run
 * before the fields exist. Null values from the component or the MBean info are shown as empty
 * text.
 */
package org.objectweb.petals.tools.plugin.monitor.configure;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class GeneralPage extends CommonPage {

	private Text componentNameText;
	
	private Text componentTypeText;
	
	private Text componentDescriptionText;
	
	private Text componentClassText;
	
	public GeneralPage(FormEditor formEditor) {
		super( formEditor,
				"common",
				"Général");
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormPage#createFormContent(org.eclipse.ui.forms.IManagedForm)
	 */
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);

		FormToolkit toolkit = managedForm.getToolkit();

		form.setBackgroundImage(
				AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", 
		                                      "icons/form_banner.gif").createImage());

		// One column makes the section span the full width of the form body.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		form.getBody().setLayout(layout);

		// The text fields are created here, before updatePage writes into them.
		createTableSection(form, toolkit, "Généralités");

		updatePage();
	}
	
	public void updatePage(){
		
		form.setText("Généralités sur " + component.getName());
		
		componentNameText.setText( component.getName() != null ? component.getName() : "");

		componentTypeText.setText(  component.getType() != null ? component.getType() : "");

		// getConfigurationMBean must return non-null, because its class name and description are
		// read without a check.
		String beanClassName = component.getConfigurationMBean().getClassName();
		componentClassText.setText( beanClassName != null ? beanClassName : "");

		String beanDescription = component.getConfigurationMBean().getDescription();
		componentDescriptionText.setText( beanDescription != null ? beanDescription : "");
	
	}

	private void createTableSection(final ScrolledForm form, FormToolkit toolkit, String title) {
		Section section = toolkit.createSection(form.getBody(),
				Section.DESCRIPTION | Section.TITLE_BAR);
		section.setActiveToggleColor(toolkit.getHyperlinkGroup()
				.getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
		toolkit.createCompositeSeparator(section);
		Composite client = toolkit.createComposite(section, SWT.WRAP);
		GridLayout layout = new GridLayout();
		// Two columns pair each label with its field: the label goes in the first column and the
		// text in the second, row by row in creation order.
		layout.numColumns = 2;
		client.setLayout(layout);
		// This layout data object is used by the name field; the type and class fields get their
		// own equivalent objects.
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		
		toolkit.createLabel(client, "Nom");
		componentNameText = toolkit.createText( client, "");
		componentNameText.setEditable(false);
		componentNameText.setLayoutData(gd);

		toolkit.createLabel(client, "Type");
		componentTypeText = toolkit.createText( client, "");
		componentTypeText.setEditable(false);
		componentTypeText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		
		toolkit.createLabel(client, "Classe");
		componentClassText = toolkit.createText( client, "");
		componentClassText.setEditable(false);
		componentClassText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// A fresh object keeps the description label aligned to the top beside the multi-line
		// field without touching the data above.
		gd = new GridData();
		gd.verticalAlignment = SWT.TOP;
		
		toolkit.createLabel(client, "Description").setLayoutData(gd);
		// MULTI and WRAP let a long description wrap across several lines instead of staying on
		// one.
		componentDescriptionText = toolkit.createText( client, "", SWT.MULTI | SWT.WRAP);
		componentDescriptionText.setEditable(false);
		// FILL_BOTH lets the description field take the remaining width and height of the client
		// area.
		gd = new GridData(GridData.FILL_BOTH);
		componentDescriptionText.setLayoutData(gd);

		toolkit.paintBordersFor(client);
		section.setText(title);
		section
				.setDescription("Informations générales sur le " + component.getType() + " " + component.getName());
		section.setClient(client);
		section.setExpanded(true);
		// Reflowing after expand or collapse makes the scrolled form recompute its size and scroll
		// bars.
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				form.reflow(false);
			}
		});
		gd = new GridData(GridData.FILL_BOTH);
		section.setLayoutData(gd);
	}
}
