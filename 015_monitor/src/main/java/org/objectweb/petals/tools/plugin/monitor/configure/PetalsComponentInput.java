/*
 * Editor input that carries one PetalsComponent to the settings editor. It reports that it does
 * not exist and has no persistable form, so the workbench does not restore it. Two inputs are
 * equal when their components are equal, which is how the workbench finds an editor already open
 * on the same component.
 */
package org.objectweb.petals.tools.plugin.monitor.configure;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;

public class PetalsComponentInput implements IEditorInput {

	private PetalsComponent component;
	
	public PetalsComponentInput(PetalsComponent component) {
	
		this.component = component;
	}

	public boolean exists() {
		return false;
	}

	public String getName() {
		return "Configuration du composant";
	}

	public IPersistableElement getPersistable() {
		return null;
	}
	
	public Object getAdapter(Class adapter) {
        return null;
    }

	public String getToolTipText() {
		// The tooltip is the same fixed text as the name, so it does not identify the component.
		return getName();
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if( obj instanceof PetalsComponentInput){
			
			// The stored component must be non-null, because equals calls it without a check.
			return component.equals(((PetalsComponentInput)  obj).getComponent()); 
		}
		return false;
	}
	
	/**
	 * Return the component
	 */
	public PetalsComponent getComponent(){
		return component;
	}
}
