/*
 * Contract for deployed scripts: process handles one exchange and may throw.
 */
package org.objectweb.petals.engine.script;

import org.objectweb.petals.component.framework.util.Exchange;

public interface JBIScript {

    public void process(Exchange exchange) throws Exception;
}
