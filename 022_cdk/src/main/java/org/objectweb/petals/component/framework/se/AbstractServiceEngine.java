package org.objectweb.petals.component.framework.se;

import org.objectweb.petals.component.framework.AbstractComponent;

/**
 * Base of the kit's service engines.
 */
public abstract class AbstractServiceEngine extends AbstractComponent {
}
