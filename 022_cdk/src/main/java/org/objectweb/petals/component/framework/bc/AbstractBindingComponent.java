package org.objectweb.petals.component.framework.bc;

import org.objectweb.petals.component.framework.AbstractComponent;

/**
 * Base of the kit's binding components.
 */
public abstract class AbstractBindingComponent extends AbstractComponent {
}
