/*
 * Multi-page form editor for one Petals component, with general, attribute, method and
 * notification pages in that tab order. setInput names the editor tab after the component. The
 * toolkit uses one FormColors instance that is created lazily from the display. Saving is
 * delegated to the attributes page only, and the editor also supplies a tabbed property sheet
 * keyed on its site id.
 */
package org.objectweb.petals.tools.plugin.monitor.configure;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;

public class ComponentSettingsEditor 
	extends FormEditor 
	implements ITabbedPropertySheetPageContributor {

	/**
	 * The page for the settings
	 */
	private GeneralPage commonPage;

	private AttributesPage attributesPage;
	private MethodsPage	methodsPage;
	private NotificationsPage notificationsPage;

	/**
	 * The output colors
	 */
	private FormColors formColors;
	/**
	 * 
	 *  Constructor
	 */
	public ComponentSettingsEditor() {
		super();
	}
	
	
	/**
	 * Created on the first call and reused afterwards; markShared stops toolkits that use it from
	 * disposing these colors.
	 */
	FormColors getFormColors(Display display) {
		if (formColors == null) {
			formColors = new FormColors(display);
			formColors.markShared();
		}
		return formColors;
	}

	/**
	 * Create a form toolkit
	 * 
	 * @see org.eclipse.ui.forms.editor.FormEditor#createToolkit(org.eclipse.swt.widgets.Display)
	 * 
	 * @param display The Display
	 * 
	 * @return The FormToolKit
	 */
	protected FormToolkit createToolkit(Display display) {
		return new FormToolkit(getFormColors(display));
	}

	/**
	 * Add the pages to the forms editor
	 * 
	 * @see org.eclipse.ui.forms.editor.FormEditor#addPages()
	 */
	protected void addPages() {

		// Each page receives this editor and reads its input in initialize when addPage runs.
		commonPage = new GeneralPage(this);
		attributesPage = new AttributesPage(this);
		methodsPage = new MethodsPage( this);
		notificationsPage = new NotificationsPage(this);
		
		try {
			// The order of addPage calls sets the tab order; if one throws, the pages after it are
			// not added and the exception is only printed.
			addPage(commonPage);
			addPage(attributesPage);
			addPage(methodsPage);
			addPage(notificationsPage);
			
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}
	
	public void doSaveAs(){
		System.out.println();
	}
	
	public boolean isSaveAsAllowed(){

		return true;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#setInput(org.eclipse.ui.IEditorInput)
	 */
	protected void setInput(IEditorInput input) {
		
		super.setInput(input);
		
		// Only component inputs rename the tab; other inputs keep the default part name and
		// tooltip.
		if( input instanceof PetalsComponentInput){
			
			PetalsComponent component = ((PetalsComponentInput) input).getComponent();
			
			setPartName(component.getName());
			
			setTitleToolTip("Configuration de " + component.getName());
		}
	} 
	
	public Object getAdapter(Class adapter) {
        // Each request builds a new TabbedPropertySheetPage with this editor as its contributor.
        if (adapter == IPropertySheetPage.class)
            return new TabbedPropertySheetPage(this);
        return super.getAdapter(adapter);
    }

    public String getContributorId() {
        // The contributor id is the editor site's id, which ties the property sheet's tabs to this
        // editor's registration.
        return getSite().getId();
    }
    
    /* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormEditor#editorDirtyStateChanged()
	 */
	public void editorDirtyStateChanged() {
		super.editorDirtyStateChanged();
	}
	
	public boolean isDirty() {
		return super.isDirty(); 
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormEditor#pageChange(int)
	 */
	protected void pageChange(int newPageIndex) {
		super.pageChange(newPageIndex);
	}
	
	public void doSave(IProgressMonitor monitor) {
		
		// Only the attributes page writes its changes here; the save methods of the other pages
		// are not called.
		attributesPage.doSave(monitor);
	}
}
