package org.objectweb.petals.component.framework.se;

/**
 * A service engine whose work is all in the listeners its jbi.xml names.
 */
public class DefaultServiceEngine extends AbstractServiceEngine {
}
