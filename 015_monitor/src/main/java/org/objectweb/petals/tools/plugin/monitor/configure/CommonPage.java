/*
 * Base class for the editor pages, holding the state that they read from the editor input and the
 * form. For a PetalsComponentInput, initialize fills component, its configuration MBeanInfo and
 * connection; for a PetalsServerInput it fills only server. createFormContent stores the managed
 * form's ScrolledForm, so subclasses call super first and use form afterwards.
 */
package org.objectweb.petals.tools.plugin.monitor.configure;

import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;

import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.nmr.PetalsServerInput;

public abstract class CommonPage extends FormPage {

	protected PetalsComponent component;
	
	public PetalsServer server;
	
	protected ScrolledForm form;
	
	protected transient MBeanInfo mBeanInfo;
	
	protected transient MBeanServerConnection connection;
	
	/**
	 * @param formEditor the ComponentSettingsEditor
	 * @param id the page id
	 * @param title the page title
	 */
	public CommonPage(FormEditor formEditor, String id, String title) {
		
		super( formEditor, id, title);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormPage#createFormContent(org.eclipse.ui.forms.IManagedForm)
	 */
	protected void createFormContent(IManagedForm managedForm) {

		// Subclasses read this field right after calling super, so it must be set before anything
		// else in their createFormContent.
		form = managedForm.getForm();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormPage#initialize(org.eclipse.ui.forms.editor.FormEditor)
	 */
	public void initialize(FormEditor editor) {
		super.initialize(editor);
		
		// Inputs of any other type leave all four state fields null.
		if( editor.getEditorInput() instanceof  PetalsComponentInput){
			
			PetalsComponentInput pci = (PetalsComponentInput) editor.getEditorInput();
			
			component = pci.getComponent();
			
			// Both values are read once here and are not reloaded if the component's MBean changes
			// later.
			mBeanInfo = component.getConfigurationMBean();
			
			connection = component.getConnection();
			
		} else if( editor.getEditorInput() instanceof PetalsServerInput){
			PetalsServerInput psi = (PetalsServerInput) editor.getEditorInput();
			
			server = psi.getServer();
		}
		
	}
	
	/**
	 * Update the page's content
	 */
	public abstract void updatePage();
	
	/**
	 * Each page always reports that it wants saving on close and allows Save As.
	 */
	public boolean isSaveOnCloseNeeded(){
		return true;
	}
	
	public boolean isSaveAsAllowed(){
		return true;
	}
}
