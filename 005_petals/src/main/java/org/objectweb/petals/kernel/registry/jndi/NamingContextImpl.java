/*
 * Remote JNDI context. It keeps no names locally, and each naming call becomes one RegistryRequest
 * whose first argument is this context's path, sent over the shared JNDIConnection. Name overloads
 * convert the name with toString and delegate to the String forms. Contexts made here by
 * lookup("") and createSubcontext share the same environment table and connection, so environment
 * changes made through one are seen by the others. list and listBindings address the server
 * differently: they name a parent and a key, computed by listed.
 */
package org.objectweb.petals.kernel.registry.jndi;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import org.objectweb.petals.kernel.registry.msg.request.RegistryRequest;
import org.objectweb.petals.kernel.registry.msg.request.RegistryRequest.RequestType;

/**
 * A context of a registry server, named by its path ("/" for the root, "/a/b/" below it); each
 * call is a request over the connection.
 */
public class NamingContextImpl implements Context, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Held as given, with no copy; getEnvironment returns this same table.
     */
    private final Hashtable<Object, Object> environment;

    private final JNDIConnection connection;

    /**
     * A path ending in "/", such as "/" or "/a/b/", as the listed arithmetic requires.
     */
    private final String contextPath;

    @SuppressWarnings("unchecked")
    public NamingContextImpl(Hashtable env, JNDIConnection connection, String contextPath) {
        this.environment = env;
        this.connection = connection;
        this.contextPath = contextPath;
    }

    private Object call(RequestType type, Object arg2, Object arg3) throws NamingException {
        // Sender 0 marks a client's request and recipient 0 means all, so the server treats it as
        // a client call.
        return connection.send(new RegistryRequest(type, contextPath, arg2, arg3, 0, 0));
    }

    public Object lookup(String name) throws NamingException {
        // The empty name answers with a context on the same path without contacting the server.
        if (name.length() == 0) {
            return new NamingContextImpl(environment, connection, contextPath);
        }
        return call(RequestType.lookup, name, null);
    }

    public Object lookup(Name name) throws NamingException {
        return lookup(name.toString());
    }

    public Object lookupLink(String name) throws NamingException {
        return call(RequestType.lookupLink, name, null);
    }

    public Object lookupLink(Name name) throws NamingException {
        return lookupLink(name.toString());
    }

    public void bind(String name, Object obj) throws NamingException {
        call(RequestType.bind, name, obj);
    }

    public void bind(Name name, Object obj) throws NamingException {
        bind(name.toString(), obj);
    }

    public void rebind(String name, Object obj) throws NamingException {
        call(RequestType.rebind, name, obj);
    }

    public void rebind(Name name, Object obj) throws NamingException {
        rebind(name.toString(), obj);
    }

    public void unbind(String name) throws NamingException {
        call(RequestType.unbind, name, null);
    }

    public void unbind(Name name) throws NamingException {
        unbind(name.toString());
    }

    public void rename(String oldName, String newName) throws NamingException {
        call(RequestType.rename, oldName, newName);
    }

    public void rename(Name oldName, Name newName) throws NamingException {
        rename(oldName.toString(), newName.toString());
    }

    public Context createSubcontext(String name) throws NamingException {
        // The server answers with the new context's path, which becomes the returned context's
        // path.
        return new NamingContextImpl(environment, connection, (String) call(
                RequestType.createSubcontext, name, null));
    }

    public Context createSubcontext(Name name) throws NamingException {
        return createSubcontext(name.toString());
    }

    public void destroySubcontext(String name) throws NamingException {
        call(RequestType.destroySubcontext, name, null);
    }

    public void destroySubcontext(Name name) throws NamingException {
        destroySubcontext(name.toString());
    }

    public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
        String[] request = listed(name);
        // Unlike call, the first argument is the parent path from listed, not contextPath.
        return new ArrayEnumeration<NameClassPair>((NameClassPair[]) connection
                .send(new RegistryRequest(RequestType.list, request[0], request[1], null, 0, 0)));
    }

    public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
        return list(name.toString());
    }

    public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
        String[] request = listed(name);
        return new ArrayEnumeration<Binding>((Binding[]) connection.send(new RegistryRequest(
                RequestType.listBindings, request[0], request[1], null, 0, 0)));
    }

    public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
        return listBindings(name.toString());
    }

    /**
     * The server lists the context named by a parent and a key, the root by the key "/": this
     * context itself is listed through its parent.
     */
    private String[] listed(String name) {
        // A non-empty name is resolved by the server from this context: "/a/" with "x" gives
        // {"/a/", "x"}.
        if (name.length() > 0) {
            return new String[] {contextPath, name };
        }
        if ("/".equals(contextPath)) {
            return new String[] {"/", "/" };
        }
        // Trace for "/a/b/": path is "/a/b", last is 2, and the result is parent "/a/" with key
        // "b".
        String path = contextPath.substring(0, contextPath.length() - 1);
        int last = path.lastIndexOf('/');
        return new String[] {path.substring(0, last + 1), path.substring(last + 1) };
    }

    public NameParser getNameParser(String name) {
        // Parses names as CompositeName, whose components are separated by "/".
        return n -> new CompositeName(n);
    }

    public NameParser getNameParser(Name name) {
        return getNameParser(name.toString());
    }

    public String composeName(String name, String prefix) {
        // For example, name "b" with prefix "a" gives "a/b"; an empty prefix returns the name
        // unchanged.
        return prefix.length() == 0 ? name : prefix + "/" + name;
    }

    public Name composeName(Name name, Name prefix) throws NamingException {
        // The prefix is cloned so that addAll does not change the caller's prefix.
        return ((Name) prefix.clone()).addAll(name);
    }

    public Object addToEnvironment(String propName, Object propVal) {
        return environment.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) {
        return environment.remove(propName);
    }

    public Hashtable<?, ?> getEnvironment() {
        return environment;
    }

    /**
     * There is nothing to release, since each request opens and closes its own socket.
     */
    public void close() {
    }

    public String getNameInNamespace() {
        return contextPath;
    }

    /**
     * The entries of a list answer.
     */
    private static class ArrayEnumeration<T> implements NamingEnumeration<T> {

        /**
         * The array the server answered with; next is the index of the entry to return next.
         */
        private final T[] items;

        private int next;

        ArrayEnumeration(T[] items) {
            this.items = items;
        }

        public boolean hasMore() {
            return next < items.length;
        }

        public T next() {
            if (!hasMore()) {
                throw new NoSuchElementException();
            }
            return items[next++];
        }

        public boolean hasMoreElements() {
            return hasMore();
        }

        public T nextElement() {
            return next();
        }

        public void close() {
        }
    }
}
