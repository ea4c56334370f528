/*
 * Loads a service unit's scripts when it is deployed. For each provides entry, it reads the script
 * extension and resolves that name against the unit's root directory. It then compiles the file
 * through the shared ScriptContext and stores the instance under the entry's string form. The JBI
 * listener later looks scripts up with that same key. Start, stop and undeploy notifications do
 * nothing, so scripts stay registered after undeployment.
 */
package org.objectweb.petals.engine.script;

import java.io.File;
import java.util.List;

import org.objectweb.petals.component.framework.PEtALSCFException;
import org.objectweb.petals.component.framework.su.ServiceUnitListener;
import org.objectweb.petals.component.framework.util.Extensions;
import org.objectweb.petals.jbi.descriptor.JBIDescriptor;
import org.objectweb.petals.jbi.descriptor.Provides;

public class ScriptSUListener implements ServiceUnitListener{

    /**
     * The same context instance the engine created at init and the listeners read from.
     */
    private ScriptContext context;

    public ScriptSUListener(ScriptContext context) {
        this.context = context; 
    }

    /* (non-Javadoc)
     * @see org.objectweb.petals.component.framework.su.ServiceUnitListener#onSUDeployed(java.lang.String, java.lang.String, org.objectweb.petals.jbi.descriptor.JBIDescriptor)
     */
    public void onSUDeployed(String serviceUnitName, String suRootPath,
            JBIDescriptor descriptor) throws PEtALSCFException {
        List<Provides> list = descriptor.getServices().getProvides();
        for (Provides provides : list) {
            Extensions extensions = new Extensions(provides.getExtensions());
            String scriptName = extensions.getValue("script"); //$NON-NLS-1$
            // A relative name such as scripts/echo.groovy with root /su/root resolves to
            // /su/root/scripts/echo.groovy.
            File scriptFile = scriptName == null ? null : new File(suRootPath, scriptName);
            // An entry without a script, or whose file does not exist, is skipped, as is one whose
            // script fails to load; none stops the other entries.
            if(scriptFile != null && scriptFile.exists()) {
                JBIScript script = context.loadScriptInstance(scriptFile);
                if(script != null) {
                    // Entries whose string forms are equal share one key, so the one processed
                    // later wins.
                    context.addScriptInstance(provides.toString(), script);
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see org.objectweb.petals.component.framework.su.ServiceUnitListener#onSUStarted(java.lang.String)
     */
    public void onSUStarted(String serviceUnitName) throws PEtALSCFException {

    }

    /* (non-Javadoc)
     * @see org.objectweb.petals.component.framework.su.ServiceUnitListener#onSUStopped(java.lang.String)
     */
    public void onSUStopped(String serviceUnitName) throws PEtALSCFException {
    }

    /* (non-Javadoc)
     * @see org.objectweb.petals.component.framework.su.ServiceUnitListener#onSUUndeployed(java.lang.String, java.lang.String, org.objectweb.petals.jbi.descriptor.JBIDescriptor)
     */
    public void onSUUndeployed(String serviceUnitName, String suRootPath,
            JBIDescriptor descriptor) throws PEtALSCFException {
    }

}
