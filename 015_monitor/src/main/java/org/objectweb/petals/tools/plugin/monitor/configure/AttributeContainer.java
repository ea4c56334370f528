/*
 * Wraps one JMX attribute of a registered MBean so that editor pages can read, write and label it
 * through a remote MBeanServerConnection. The connection, object name and attribute metadata are
 * fixed at construction and must be non-null. getValue and setValue go to the server on every call
 * and keep no cached value. A successful write notifies each registered ModifyModelListener in
 * order of registration; a failed write shows an error dialog instead.
 */
package org.objectweb.petals.tools.plugin.monitor.configure;

import java.util.ArrayList;
import java.util.List;

import javax.management.Attribute;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class AttributeContainer {

	public static interface ModifyModelListener{
		void modifiedModel( final AttributeContainer source);
	}
	
	/**
	 * Loaded once per class and shared by every instance, since getImage returns this same image
	 * for every attribute.
	 */
	private final static Image DEFAULT_IMAGE = 
		AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", 
		"icons/attribute.gif").createImage();

	protected transient MBeanAttributeInfo attributeInfo;
	
	protected transient MBeanServerConnection connection;
	
	protected transient ObjectName objectName;
	
	protected List<ModifyModelListener> modifyModelListeners;

	public AttributeContainer( 
			final MBeanServerConnection connection, 
			final ObjectName objectName, 
			final MBeanAttributeInfo attributeInfo){
		
		// Rejecting nulls here lets every other method dereference the three fields without
		// further checks.
		if( 	connection == null 
				|| attributeInfo == null
				|| objectName == null){
			
			throw new RuntimeException( 
				"Connection, objectName and/or attributeInfo can't be null-reference");
		}
		this.connection = connection;
		this.attributeInfo = attributeInfo;
		this.objectName = objectName;
		modifyModelListeners = new ArrayList<ModifyModelListener>();
	}
	
	/**
	 * @return the attribute value, or null if it is not readable or could not be read
	 */
	public Object getValue(){

		// A non-readable attribute returns null without contacting the server, so callers cannot
		// tell an unreadable attribute, a failed read and a genuine null value apart.
		if( attributeInfo.isReadable() ){
			try {
				return connection.getAttribute(objectName, attributeInfo.getName());
			} catch (Exception e) { return null; }
		}

		return null;
	}

	public void setValue( final Object newValue){

		// A write to a non-writable attribute is silently ignored: no server call, no listener
		// notification and no dialog.
		if( attributeInfo.isWritable()){

			try {
				connection.setAttribute(objectName, 
					new Attribute( attributeInfo.getName(), newValue));
				
				// Listeners run only after the server accepted the value, and an exception thrown
				// by a listener is caught below and shows the same error dialog as a failed write.
				notifyListeners();
			} 
			catch (Exception e) { 
				MessageDialog.openError( 
					null, 
					"Modification attributs", 
					"Impossible de MAJ l'attribut " + attributeInfo.getName());
			}
		}  
	}

	public String getName(){
		
		String description = attributeInfo.getDescription();
		
		// Example: name "Timeout" with description "in ms" gives "Timeout (in ms)"; a null
		// description gives just "Timeout", while an empty one gives "Timeout ()".
		return attributeInfo.getName() + 
			( 	
				description != null 
				?	" (" + description + ")" 
				: "" );
	}
	
	public Image getImage(){
		
		return DEFAULT_IMAGE;
	}
	
	public void addModifyModelListener( ModifyModelListener modifyModelListener){
		
		// Null listeners are dropped here, so notifyListeners never has to check for null.
		if( modifyModelListener != null){
			
			// Duplicates are allowed, so a listener added twice is notified twice.
			modifyModelListeners.add( modifyModelListener);
		}
	}
	
	public void removeModifyModelListener( ModifyModelListener modifyModelListener){
		
		if( modifyModelListener != null){
			
			// List.remove drops only the first occurrence of a listener that was added more than
			// once.
			modifyModelListeners.remove(modifyModelListener);
		}
	}
	
	public void clearModifyModelListeners(){
		
		modifyModelListeners.clear();
	}
	
	public void notifyListeners(){
		
		// The loop walks the live list, so a listener must not add or remove listeners from inside
		// modifiedModel.
		for( ModifyModelListener listener : modifyModelListeners){
			
			listener.modifiedModel(this);
		}
	}
	
	public boolean equals( Object obj){
		
		if( obj instanceof AttributeContainer){
			
			AttributeContainer attributeContainer = (AttributeContainer) obj;
					
			// Both parts are compared by reference and objectName is not compared, so two
			// containers built from the same connection and the same MBeanAttributeInfo object are
			// equal.
			if( 	attributeContainer.connection ==  this.connection
					&& attributeContainer.attributeInfo == this.attributeInfo){
				
				return true;
			}
			return false;	
		}
		
		return false;
	}

	/**
	 * @return the attributeInfo type
	 */
	public String getType() {
		return attributeInfo.getType();
	}

	/**
	 * @return the attributeInfo name
	 */
	public String getShortName() {
		return attributeInfo.getName();
	}

	public boolean isModifiable() {
		return attributeInfo.isWritable();
	}
}
