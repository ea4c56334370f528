/*
 * A `PetalsComponent` that always reports itself as a binding component and never as an engine,
 * with a fixed type label. It is built from an MBean object name and a lifecycle MBean.
 */
package org.objectweb.petals.tools.plugin.monitor.model;

import javax.jbi.management.ComponentLifeCycleMBean;
import javax.management.ObjectName;

public class BindingComponent extends PetalsComponent {

	private static final long serialVersionUID = -5495541399666708869L;

	public BindingComponent(ObjectName objectName, ComponentLifeCycleMBean lifecycle) {
		super(objectName, lifecycle);
		// The lifecycle passed to the superclass constructor is also set through `setLifecycle`.
		setLifecycle(lifecycle);
	}

	@Override
	public boolean isBinding() {
		return true;
	}

	@Override
	public boolean isEngine() {
		return false;
	}

	@Override
	public String getType() {
		return "binding component";
	}

}
