package org.objectweb.petals.component.framework.bc;

/**
 * A binding component whose work is all in the listeners its jbi.xml names.
 */
public class DefaultBindingComponent extends AbstractBindingComponent {
}
