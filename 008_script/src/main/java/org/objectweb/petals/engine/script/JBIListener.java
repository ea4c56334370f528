/*
 * Runs scripts on incoming JBI exchanges. Each exchange goes to the script registered under this
 * listener's provides entry. With no script registered, the exchange is left untouched; if the
 * script throws, the exception is printed and set as the exchange's error.
 */
package org.objectweb.petals.engine.script;

import org.objectweb.petals.component.framework.listener.AbstractJBIListener;
import org.objectweb.petals.component.framework.util.Exchange;

public class JBIListener extends AbstractJBIListener {

    private ScriptContext context;

    /* (non-Javadoc)
     * @see org.objectweb.petals.component.framework.listener.AbstractJBIListener#init()
     */
    @Override
    protected void init() {
        // The cast requires the owning component to be a ScriptEngine.
        context = ((ScriptEngine) getComponent()).getScriptContext(); 
    }

    /* (non-Javadoc)
     * @see org.objectweb.petals.component.framework.listener.AbstractJBIListener#onJBIMessage(org.objectweb.petals.component.framework.util.Exchange)
     */
    @Override
    protected void onJBIMessage(Exchange exchange) {
        // The key is the provides entry's string form, which must match the key used at
        // deployment.
        JBIScript script = context.getScriptInstance(getProvides().toString());
        if(script != null) {
            try {
                script.process(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                exchange.getMessageExchange().setError(e);
            }
        }
    }

}
