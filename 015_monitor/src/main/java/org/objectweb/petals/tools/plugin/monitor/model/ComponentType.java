package org.objectweb.petals.tools.plugin.monitor.model;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Kinds of JBI archive, each with the label returned by toString and a tree icon.
 */
public enum ComponentType {

	serviceEngine("Service Engine"),
	bindingComponent("Binding Component"),
	sharedLibrary("Shared Library"),
	serviceAssembly("Service Assembly"),
	unknown("Unknown");
	
	protected String label;
	
	ComponentType(String pLabel) {
		this.label = pLabel;
	}
	
	@Override
	public String toString() {
		return this.label;
	}

	/**
	 * Images are created once when the enum initializes, so first use needs the monitor plugin's
	 * icons available. All callers share them.
	 */
	private static final Image SE_IMAGE = AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/se.gif").createImage();
	private static final Image BC_IMAGE = AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/bc.gif").createImage();
	private static final Image SL_IMAGE = AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/sl.gif").createImage();
	private static final Image SA_IMAGE = AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/sa.gif").createImage();
	private static final Image NO_IMAGE = AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/no.gif").createImage();

	/**
	 * unknown and any kind without a case get NO_IMAGE.
	 */
	public Image getImage() {
		switch (this) {
		case serviceEngine:
			return SE_IMAGE;
		case bindingComponent:
			return BC_IMAGE;
		case sharedLibrary:
			return SL_IMAGE;
		case serviceAssembly:
			return SA_IMAGE;
		}
		return NO_IMAGE;
	}
	
}
