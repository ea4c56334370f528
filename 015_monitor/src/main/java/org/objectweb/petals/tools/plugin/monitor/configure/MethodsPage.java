/*
 * Editor page listing the component's operations through a ScrolledMethodsBlock, to which it
 * forwards update, refresh, dirty state and save. createFormContent builds the block before
 * calling updatePage, which sets the title and updates the block. getBlock gives other code direct
 * access to the block.
 */
package org.objectweb.petals.tools.plugin.monitor.configure;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class MethodsPage extends CommonPage {

	private ScrolledMethodsBlock block = new ScrolledMethodsBlock(this);
	
	public MethodsPage(FormEditor formEditor) {
		super(formEditor, "methods", "Méthodes");
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormPage#createFormContent(org.eclipse.ui.forms.IManagedForm)
	 */
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		form.setBackgroundImage(
				AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", 
				"icons/form_banner.gif").createImage());

		// The block must exist before updatePage calls block.update.
		block.createContent(managedForm);
		updatePage();
	}
	
	/* (non-Javadoc)
	 * @see org.objectweb.petals.tools.plugin.monitor.configure.CommonPage#updatePage()
	 */
	public void updatePage(){
		
		form.setText("Méthodes de " + component.getName());
		block.update();
	}

	public void refresh() {
		
		block.refresh();
	}
	
	public boolean isDirty() {
		return block.isDirty();
	}

	public void doSave(IProgressMonitor monitor) {
		block.doSave(monitor);
	}

	public ScrolledMethodsBlock getBlock() {
		return block;
	}
}
