/*
 * Compiles Groovy script files into JBIScript instances and keeps them in a map keyed by provides
 * string.
 */
package org.objectweb.petals.engine.script;

import groovy.lang.GroovyClassLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.groovy.control.CompilationFailedException;

public class ScriptContext {

    /**
     * In a plain map, a second registration under the same key replaces the first.
     */
    private Map<String, JBIScript> scriptInstance = new HashMap<String, JBIScript>();

    public ScriptContext() {}

    public void addScriptInstance(String suName, JBIScript instance) {
        scriptInstance.put(suName, instance);
    }

    public JBIScript getScriptInstance(String suName) {
        return scriptInstance.get(suName);
    }

    public JBIScript loadScriptInstance(File scriptFile) {
        JBIScript result = null;
        try {
            GroovyClassLoader gcl = new GroovyClassLoader(this.getClass().getClassLoader());
            // The loader's parent is this class's loader, so the compiled script can resolve
            // JBIScript and the framework types.
            Class<?> clazz = gcl.parseClass(scriptFile);
            // This needs an accessible no-argument constructor.
            Object o = clazz.newInstance();
            result = (JBIScript)o;
        } catch (CompilationFailedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Null means compiling, reading or instantiating failed, and the cause was only printed.
        return result;
    }

}
