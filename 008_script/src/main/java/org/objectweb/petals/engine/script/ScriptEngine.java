package org.objectweb.petals.engine.script;

import javax.jbi.JBIException;

import org.objectweb.petals.component.framework.se.AbstractServiceEngine;

public class ScriptEngine extends AbstractServiceEngine {

    private ScriptContext scriptContext;
    
    /**
     * This method is always called when initializing the
     * Service Engine. It creates the script context.
     * @throws JBIException
     */
    @Override
    protected void doInit() throws JBIException {
        // The context is created at init, so the deployment listener and JBIListener share one
        // instance.
        scriptContext = new ScriptContext();
    }

    /**
     * Called when the Service Engine is started
     * @throws JBIException
     */
    @Override
    protected void doStart() throws JBIException {
        /* create the listener which will be notified on su actions. */
        ScriptSUListener suListener = new ScriptSUListener(scriptContext);

        // From start on, deployed service units go through ScriptSUListener, which fills the
        // context JBIListener reads.
        setServiceUnitListener(suListener);
    }

    public ScriptContext getScriptContext() {
        return this.scriptContext;
    }

}
