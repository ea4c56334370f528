/*
 * Implements the naming operations of a registry over one shared map, held by the RegistryServer,
 * that maps each context path ending in "/" to a map of the names bound in that context. Every
 * operation checks that its arguments are non-empty Strings, joins contextName and key into a full
 * path, and splits it at the last "/" into a parent context path and a binding name. A subcontext
 * is held in two places: as a TreeMap bound under its name in the parent map, and as that same
 * TreeMap stored under its own path. createSubcontext, destroySubcontext and rename therefore
 * change both. lookup and listBindings return a NamingContextImpl proxy for any name that has its
 * own context entry, and lookupLink follows LinkRef values starting again from the root.
 */
package org.objectweb.petals.kernel.registry;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.naming.Binding;
import javax.naming.InvalidNameException;
import javax.naming.LinkRef;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NotContextException;

import org.objectweb.petals.kernel.registry.jndi.JNDIConnection;
import org.objectweb.petals.kernel.registry.jndi.NamingContextImpl;
import org.objectweb.petals.util.LoggingUtil;
import org.objectweb.petals.util.SystemUtil;

/**
 * The class to realize all the functions of the RegistryServer.
 */
public class RegistryUtil {

    /**
     * <code>log</code>.
     */
    protected LoggingUtil log;

    /**
     * Allows to trace printed messages.
     */
    protected boolean superDebug;

    /**
     * The RegistryServer
     */
    protected RegistryServer server;

    /**
     * Create a new registry utils.
     */
    public RegistryUtil(RegistryServer server) {
        this.server = server;
    }

    /**
     * Adds a name to an existing context and never replaces one. A parent context that is not a
     * key of the server data gives NotContextException. A name already present, even if it is
     * bound to null, gives NameAlreadyBoundException.
     */
    public void bind(Object contextName, Object key, Object value)
            throws NamingException {
        // log is dereferenced only while superDebug is true, and the end mark is logged only on
        // the success path.
        if (superDebug) {
            log.start();
        }
        // instanceof is false for null, so a null key or contextName is rejected here with
        // InvalidNameException instead of failing later on a cast or substring.
        if (!(key instanceof String)) {
            throw new InvalidNameException("Key must be non null and a String");
        }
        if (!(contextName instanceof String)) {
            throw new InvalidNameException(
                            "Context name must be non null and a String");
        }
        if (((String) key).length() == 0) {
            throw new InvalidNameException("Key must not be an empty String");
        }

        // With contextName "/a/" and key "b" the full name is "/a/b", giving context "/a/" and
        // binding "b". A key with slashes, such as "x/y" under "/", gives context "/x/" and
        // binding "y". The context keeps its trailing "/" because the data keys end in one.
        String fullName = contextName + (String) key;
        String context = fullName.substring(0, fullName.lastIndexOf("/") + 1);
        // When the only "/" is the leading one, the context is taken from contextName itself. For
        // contextName "/" this is the same "/". It differs only when contextName is empty and the
        // key starts with "/".
        if (fullName.lastIndexOf("/") == 0) {
            context = (String) contextName;
        }
        // With no "/" in the full name, lastIndexOf is -1, so context above is the empty string
        // and the binding is the whole name.
        String binding = fullName.substring(fullName.lastIndexOf("/") + 1);
        // Check if the context exists
        if (this.server.getData().containsKey(context)) {
            // Check if the the key is already bound
            Map<String, Object> contextValue = (Map<String, Object>) this.server
                            .getData().get(context);
            if (contextValue.containsKey(binding)) {
                // The key is already bound
                if (superDebug) {
                    log.debug(binding + " is already bound in context "
                                    + context);
                }
                throw new NameAlreadyBoundException(binding
                                + " is already bound in context " + context);
            } else {
                // The value is stored in the parent map as given, and lookup later returns it from
                // there.
                contextValue.put(binding, value);
                if (superDebug) {
                    log.end();
                }
            }
        } else {
            throw new NotContextException("Context " + context
                            + " does not exists");
        }
    }

    /**
     * Returns the new context's path, contextName + key + "/", which is also the key under which
     * its map is stored in the server data; for "/" and "a" that is "/a/".
     */
    public String createSubcontext(Object contextName, Object key)
            throws NamingException {
        if (superDebug) {
            log.start();
        }
        if (!(key instanceof String)) {
            throw new InvalidNameException("Key must be non null and a String");
        }
        if (!(contextName instanceof String)) {
            throw new InvalidNameException(
                            "Context name must be non null and a String");
        }
        if (((String) key).length() == 0) {
            throw new InvalidNameException("Key must not be an empty String");
        }

        String fullName = contextName + (String) key;

        // Check if the daddy context exists
        String context = fullName.substring(0, fullName.lastIndexOf("/") + 1);
        if (fullName.lastIndexOf("/") == 0) {
            context = (String) contextName;
        }
        String binding = fullName.substring(fullName.lastIndexOf("/") + 1);
        // bind runs before the data entry is added, so a taken name throws
        // NameAlreadyBoundException and leaves the data map unchanged. The same TreeMap instance
        // then goes under fullName + "/", and that entry is how list, lookup and destroySubcontext
        // recognize the name as a context.
        if (this.server.getData().containsKey(context)) {
            // We create the new context
            TreeMap<String, Object> newContext = new TreeMap<String, Object>();
            // We bind the new context, which fails if the name is taken
            this.bind(context, binding, newContext);
            // We add the new key to the data
            this.server.getData().put(fullName + "/", newContext);

        } else {
            throw new NotContextException("Context " + context
                            + " does not exists");
        }
        if (superDebug) {
            log.end();
        }
        return (contextName + (String) key + "/");
    }

    /**
     * Removes a name from its parent context, then every data entry whose path is the name's path
     * or lies below it. An unbound name makes unbind throw NameNotFoundException before any data
     * entry is touched.
     */
    public void destroySubcontext(Object contextName, Object key)
            throws NamingException {
        if (superDebug) {
            log.start();
        }
        if (!(key instanceof String)) {
            throw new InvalidNameException("Key must be non null and a String");
        }
        if (!(contextName instanceof String)) {
            throw new InvalidNameException(
                            "Context name must be non null and a String");
        }
        if (((String) key).length() == 0) {
            throw new InvalidNameException("Key must not be an empty String");
        }

        String fullName = contextName + (String) key;

        // Check if the daddy context exists
        String context = fullName.substring(0, fullName.lastIndexOf("/") + 1);
        if (fullName.lastIndexOf("/") == 0) {
            context = (String) contextName;
        }
        String binding = fullName.substring(fullName.lastIndexOf("/") + 1);
        if (this.server.getData().containsKey(context)) {
            // We unbind the required context
            this.unbind(context, binding);
            // We remove it from the data
            this.server.getData().remove(fullName + "/");

            // We remove all the contexts it contains
            // The prefix match also catches deeper levels, e.g. destroying "/a/b" removes
            // "/a/b/c/" and "/a/b/c/d/".
            this.server.getData().keySet().removeIf(key2 -> key2.startsWith(fullName + "/"));
        } else {
            throw new NotContextException("Context " + context
                            + " does not exists");
        }
        if (superDebug) {
            log.end();
        }
    }

    /**
     * Lists the names bound in the context contextName + key + "/", or in "/" when key is exactly
     * "/". Each pair carries the value's class name, or NamingContextImpl's class name when the
     * name has its own data entry, or null when the bound value is null.
     */
    public NameClassPair[] list(Object contextName, Object key)
            throws NamingException {
        if (superDebug) {
            log.start();
        }
        if (!(key instanceof String)) {
            throw new InvalidNameException(
                            "The name of the context to list must be non null and a String");
        }
        if (!(contextName instanceof String)) {
            throw new InvalidNameException(
                            "Context name must be non null and a String");
        }
        if (((String) key).length() == 0) {
            throw new InvalidNameException("You should retrieve this context "
                            + contextName + " by another way");
        }
        NameClassPair[] result = null;
        // With contextName "/" and key "a" this is "/a/". The key "/" alone would instead become
        // contextName + "//", hence the special case below.
        String fullName = contextName + (String) key + "/";
        if ("/".equals(key)) {
            fullName = (String) key;
        }
        if (this.server.getData().containsKey(fullName)) {
            Map<String, Object> contextToLookup = (Map<String, Object>) this.server
                            .getData().get(fullName);
            // The array is sized from the map and filled in the map's iteration order, one slot
            // per entry, including entries whose value is null.
            result = new NameClassPair[contextToLookup.keySet().size()];
            int i = 0;
            for (Map.Entry<String, Object> entry : contextToLookup.entrySet()) {
                if (entry.getValue() != null) {
                    String className = entry.getValue().getClass().getName();
                    if (this.server.getData().containsKey(
                                    fullName + entry.getKey() + "/")) {
                        className = NamingContextImpl.class.getName();
                    }
                    result[i] = new NameClassPair(entry.getKey(), className);
                }
                else {
                    result[i] = new NameClassPair(entry.getKey(), null);
                }
                i++;
            }
            if (superDebug) {
                log.end();
            }
        } else {
            throw new NotContextException("Context " + fullName
                            + " does not exists");
        }
        return result;
    }

    /**
     * Works like list, but each Binding also carries the object: the stored value, or for a
     * subcontext a new NamingContextImpl proxy pointing at that context's path.
     */
    public Binding[] listBindings(Object contextName, Object key)
            throws NamingException {
        if (superDebug) {
            log.start();
        }
        if (!(key instanceof String)) {
            throw new InvalidNameException(
                            "The name of the context to list must be non null and a String");
        }
        if (!(contextName instanceof String)) {
            throw new InvalidNameException(
                            "Context name must be non null and a String");
        }
        if (((String) key).length() == 0) {
            throw new InvalidNameException("You should retrieve this context "
                            + contextName + " by another way");
        }
        Binding[] result = null;
        String className;
        Object obj = null;
        String fullName = contextName + (String) key + "/";

        if ("/".equals(key)) {
            fullName = (String) key;
        }

        if (this.server.getData().containsKey(fullName)) {
            Map<String, Object> contextToLookup = (Map<String, Object>) this.server
                            .getData().get(fullName);
            result = new Binding[contextToLookup.keySet().size()];
            int i = 0;
            for (Map.Entry<String, Object> entry : contextToLookup.entrySet()) {
                if (entry.getValue() != null) {
                    className = entry.getValue().getClass().getName();
                    obj = entry.getValue();
                    if (this.server.getData().containsKey(
                                    fullName + entry.getKey() + "/")) {
                        className = NamingContextImpl.class.getName();
                        // The proxy gets an empty environment and a JNDIConnection to the host and
                        // JNDI port from SystemUtil. parseInt throws NumberFormatException if the
                        // port string is not a number, and that aborts the whole listing.
                        obj = new NamingContextImpl(new Hashtable(),
                                        new JNDIConnection(Integer.parseInt(SystemUtil.getJndiPort()), SystemUtil.getHost()),
                                        fullName + entry.getKey() + "/");
                    }
                    result[i] = new Binding(entry.getKey(), className, obj);
                } else {
                    result[i] = new Binding(entry.getKey(), null, null);
                }
                i++;
            }
            if (superDebug) {
                log.end();
            }
        } else {
            throw new NotContextException("Context " + fullName
                            + " does not exists");
        }
        return result;
    }

    /**
     * Resolves a name to its bound value, or to a new NamingContextImpl proxy when the name is
     * itself a context. A missing parent context gives NotContextException, a missing name gives
     * NameNotFoundException, and a name bound to null returns null.
     */
    public Object lookup(Object contextName, Object key)
            throws NamingException {
        if (superDebug) {
            log.start();
        }
        if (!(key instanceof String)) {
            throw new InvalidNameException("Key must be non null and a String");
        }
        if (!(contextName instanceof String)) {
            throw new InvalidNameException(
                            "Context name must be non null and a String");
        }
        if (((String) key).length() == 0) {
            throw new InvalidNameException("You should retrieve this context "
                            + contextName + " by another way");
        }
        Object result = null;
        String fullName = contextName + (String) key;
        // An absolute key ignores contextName. A key starting with "." has that character dropped,
        // along with a following "/" when contextName already ends in one, and the rest is
        // appended to contextName.
        if (((String) key).startsWith("/")) {
            // It is a absolute path
            fullName = (String) key;
        } else if (((String) key).startsWith(".")) {
            // It is a relative path
            fullName = contextName + ((String) key).substring(((String) key).startsWith("./")
                            && ((String) contextName).endsWith("/") ? 2 : 1);
        }
        // With contextName "/a/", the key "./b" drops two characters and gives "/a/b", so the
        // context is "/a/" and the binding "b". The key "/x/y" gives context "/x/" and binding "y"
        // whatever contextName is.
        String context = fullName.substring(0, fullName.lastIndexOf("/") + 1);
        // The extra test keeps an absolute key such as "/x" in context "/" instead of replacing
        // that context with the caller's contextName.
        if (fullName.lastIndexOf("/") == 0 && !((String) key).startsWith("/")) {
            context = (String) contextName;
        }
        String binding = fullName.substring(fullName.lastIndexOf("/") + 1);
        if (this.server.getData().containsKey(context)) {
            Map<String, Object> contextToLookup = (Map<String, Object>) this.server
                            .getData().get(context);
            if (contextToLookup.containsKey(binding)) {
                // We have to return the corresponding object
                // and maybe we create a context
                if (this.server.getData().containsKey(
                                context + binding + "/")) {
                    // The proxy path is built from the resolved context and binding.
                    result = new NamingContextImpl(new Hashtable(),
                                    new JNDIConnection(Integer.parseInt(SystemUtil.getJndiPort()), SystemUtil.getHost()),
                                    context + binding + "/");
                } else {
                    // A subcontext never reaches this branch, because the branch above returns a
                    // proxy instead of the raw TreeMap.
                    result = ((Map<String, Object>) this.server.getData().get(
                                    context)).get(binding);
                }
                if (superDebug) {
                    log.end();
                }
            } else {
                throw new NameNotFoundException(binding
                                + " is not bound in the context " + context);
            }
        } else {
            throw new NotContextException("Context " + context
                            + " does not exists");
        }
        return result;
    }

    /**
     * Looks a name up and, while the result is a LinkRef, starts again from the root "/" with the
     * link's name. A chain of links is followed until a value that is not a LinkRef is reached,
     * and that value is returned.
     */
    public Object lookupLink(Object contextName, Object key)
            throws NamingException {
        if (superDebug) {
            log.start();
        }
        if (!(key instanceof String)) {
            throw new InvalidNameException("Key must be non null and a String");
        }
        if (!(contextName instanceof String)) {
            throw new InvalidNameException(
                            "Context name must be non null and a String");
        }
        if (((String) key).length() == 0) {
            throw new InvalidNameException("You should retrieve this context "
                            + contextName + " by another way");
        }
        Object result = null;
        boolean again = true;
        while (again) {
            result = this.lookup(contextName, key);
            if (result instanceof LinkRef) {
                // I retrieve the link and change the parameters
                // to call again lookup
                LinkRef link = (LinkRef) result;
                contextName = "/";
                // We remove the first "/" since the JNDI link begins by a "/"
                key = link.getLinkName().substring(1);
                again = true;
            } else {
                again = false;
            }
        }
        if (superDebug) {
            log.end();
        }
        return result;
    }

    /**
     * Replaces the value of a name that is already bound. Unlike bind, it refuses a new name with
     * NameNotFoundException. Only the entry in the parent map is changed.
     */
    public void rebind(Object contextName, Object key, Object value)
            throws NamingException {
        if (superDebug) {
            log.start();
        }
        if (!(key instanceof String)) {
            throw new InvalidNameException("Key must be non null and a String");
        }
        if (!(contextName instanceof String)) {
            throw new InvalidNameException(
                            "Context name must be non null and a String");
        }
        if (((String) key).length() == 0) {
            throw new InvalidNameException("Key must not be an empty String");
        }

        String fullName = contextName + (String) key;
        String context = fullName.substring(0, fullName.lastIndexOf("/") + 1);
        if (fullName.lastIndexOf("/") == 0) {
            context = (String) contextName;
        }
        String binding = fullName.substring(fullName.lastIndexOf("/") + 1);

        // Check if the context exists
        if (this.server.getData().containsKey(context)) {
            // Check if the the key is already bound
            Map<String, Object> contextValue = (Map<String, Object>) this.server
                            .getData().get(context);
            if (contextValue.containsKey(binding)) {
                // The key is bound
                contextValue.put(binding, value);
                if (superDebug) {
                    log.end();
                }
            } else {
                throw new NameNotFoundException(binding
                                + " is not bound in the context " + context);
            }
        } else {
            throw new NotContextException("Context " + context
                            + " does not exists");
        }
    }

    /**
     * Moves a binding from oldKey to newKey within contextName. When oldKey names a subcontext,
     * its data entry and every entry below it are moved to the new path prefix.
     */
    public void rename(Object contextName, Object oldKey, Object newKey)
            throws NamingException {
        if (superDebug) {
            log.start();
        }
        if (!(oldKey instanceof String)) {
            throw new InvalidNameException(
                            "Old key must be non null and a String");
        }
        if (!(newKey instanceof String)) {
            throw new InvalidNameException(
                            "New key must be non null and a String");
        }
        if (!(contextName instanceof String)) {
            throw new InvalidNameException(
                            "Context name must be non null and a String");
        }
        if (((String) oldKey).length() == 0) {
            throw new InvalidNameException(
                            "Old key must not be an empty String");
        }
        if (((String) newKey).length() == 0) {
            throw new InvalidNameException(
                            "New key must not be an empty String");
        }

        // The lookup runs first, so a missing old name fails before anything changes. Because bind
        // runs before unbind, a failure in bind leaves oldKey still bound.
        Object value = this.lookup(contextName, oldKey);
        String oldPath = contextName + (String) oldKey + "/";
        String newPath = contextName + (String) newKey + "/";
        // lookup returns a NamingContextImpl proxy for a context, so the raw map stored under the
        // old path is used instead. That way the new binding and the moved data entry stay the
        // same map.
        if (this.server.getData().containsKey(oldPath)) {
            value = this.server.getData().get(oldPath);
        }
        this.bind(contextName, newKey, value);
        this.unbind(contextName, oldKey);
        // The keys are copied into a list first because entries are removed from and added to this
        // same map inside the loop. With contextName "/", oldKey "a" and newKey "b", "/a/" becomes
        // "/b/" and "/a/c/" becomes "/b/c/".
        for (String path : new ArrayList<String>(this.server.getData().keySet())) {
            if (path.startsWith(oldPath)) {
                this.server.getData().put(newPath + path.substring(oldPath.length()),
                                this.server.getData().remove(path));
            }
        }
        if (superDebug) {
            log.end();
        }
    }

    /**
     * Initialize the logger for the class
     * 
     * @param log
     *            the loggingUtil
     */
    public void setLog(LoggingUtil log) {
        this.log = log;
    }

    /**
     * Removes a name from its parent context map only. A subcontext's own data entry stays in
     * place; destroySubcontext removes those entries right after calling this.
     */
    public void unbind(Object contextName, Object key) throws NamingException {
        if (superDebug) {
            log.start();
        }
        if (!(key instanceof String)) {
            throw new InvalidNameException("Key must be non null and a String");
        }
        if (!(contextName instanceof String)) {
            throw new InvalidNameException(
                            "Context name must be non null and a String");
        }
        if (((String) key).length() == 0) {
            throw new InvalidNameException("You should retrieve this context "
                            + contextName + " by another way");
        }

        String fullName = contextName + (String) key;
        String context = fullName.substring(0, fullName.lastIndexOf("/") + 1);
        if (fullName.lastIndexOf("/") == 0) {
            context = (String) contextName;
        }
        String binding = fullName.substring(fullName.lastIndexOf("/") + 1);
        // Check if the context exists
        if (this.server.getData().containsKey(context)) {
            // Check if the the key is bound
            if (((Map<String, Object>) this.server.getData().get(context))
                            .containsKey(binding)) {
                ((Map<String, Object>) this.server.getData().get(context))
                                .remove(binding);
                if (superDebug) {
                    log.end();
                }
            } else {
                throw new NameNotFoundException(binding
                                + " is not bound in the context " + context);
            }
        } else {
            throw new NotContextException("Context " + context
                            + " does not exists");
        }
    }

    /**
     * @return <code>superDebug</code>.
     */
    public boolean isSuperDebug() {
        return superDebug;
    }

    /**
     * Sets the <code>superDebug</code> flag.
     * 
     * @param superDebug
     *            the superDebug to set
     */
    public void setSuperDebug(boolean superDebug) {
        // When this is true, every operation calls log.start, and some also call log.debug or
        // log.end, so setLog must have been called before the flag is turned on.
        this.superDebug = superDebug;
    }
}
