package org.objectweb.petals.tools.plugin.monitor.model;

import java.util.HashMap;
import java.util.Map;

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
	 * Images are created on first use, so the kinds can be used where there is no display (the
	 * Ant task). All callers share them.
	 */
	private static final Map<String, Image> IMAGES = new HashMap<String, Image>();

	private static Image image(String path) {
		if (!IMAGES.containsKey(path)) {
			IMAGES.put(path, AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", path).createImage());
		}
		return IMAGES.get(path);
	}

	/**
	 * unknown and any kind without a case get NO_IMAGE.
	 */
	public Image getImage() {
		switch (this) {
		case serviceEngine:
			return image("icons/se.gif");
		case bindingComponent:
			return image("icons/bc.gif");
		case sharedLibrary:
			return image("icons/sl.gif");
		case serviceAssembly:
			return image("icons/sa.gif");
		}
		return image("icons/no.gif");
	}
	
}
