/*
 * Editor page showing the component's attributes through a ScrolledAttributesBlock, to which it
 * forwards update, refresh, dirty state and save. createFormContent builds the block before
 * calling updatePage, which sets the title and refreshes the block's content.
 */
package org.objectweb.petals.tools.plugin.monitor.configure;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class AttributesPage extends CommonPage {

	private ScrolledAttributesBlock block = new ScrolledAttributesBlock(this);
	
	public AttributesPage(FormEditor formEditor) {
		super(formEditor, "attributes", "Attributs");
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormPage#createFormContent(org.eclipse.ui.forms.IManagedForm)
	 */
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		form.setBackgroundImage(
				AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", 
                "icons/form_banner.gif").createImage());
		// The block's widgets must exist before updatePage calls block.update.
		block.createContent(managedForm);
		updatePage();
	}

	/* (non-Javadoc)
	 * @see org.objectweb.petals.tools.plugin.monitor.configure.CommonPage#updatePage()
	 */
	public void updatePage() {

		// component is set only when the editor input is a PetalsComponentInput, so this page
		// needs such an input.
		form.setText("Attributs de " + component.getName());
		
		block.update();
	}

	public void refresh(){
		
		block.refresh();
	}
	
	public boolean isDirty() {
		return block.isDirty();
	}

	public void doSave(IProgressMonitor monitor) {
		block.doSave(monitor);
	}
}
