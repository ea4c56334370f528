package org.objectweb.petals.communication.jndi.agent.util;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Binding;
import javax.naming.InvalidNameException;
import javax.naming.LinkRef;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NotContextException;

import org.objectweb.petals.communication.jndi.agent.JNDIAgentServiceImpl;
import org.objectweb.petals.communication.jndi.client.naming.JNDIConnection;
import org.objectweb.petals.communication.jndi.client.naming.JNDILocalConnection;
import org.objectweb.petals.communication.jndi.client.naming.NamingConnection;
import org.objectweb.petals.communication.jndi.client.naming.NamingContextImpl;

/**
 * Works on the service's data map. Each key is a context path ending in "/", with the root being
 * "/". Each value is a HashMap of the bindings directly inside that context. A subcontext appears
 * twice: under its own path, and as a binding in its parent.
 */
public class RegistryUtil {

	/**
	 * Reference to the corresponding JNDI service mbean
	 */
	private JNDIAgentServiceImpl jndiAgentServiceImpl;
	
	public RegistryUtil(JNDIAgentServiceImpl jndiAgentServiceImpl) {
		this.jndiAgentServiceImpl = jndiAgentServiceImpl;
	}

	/**
	 * Bind the key, value pair in the registry under the context contextName
	 * @param contextName
	 * @param key
	 * @param value
	 * @throws NamingException
	 */
	public void bind(Object contextName, Object key, Object value) throws NamingException {
		this.jndiAgentServiceImpl.getLog().start();
		if (!(key instanceof String))
			throw new InvalidNameException("Key must be non null and a String");
		if (!(contextName instanceof String))
			throw new InvalidNameException("Context name must be non null and a String");
		if (((String) key).length() == 0)
			throw new InvalidNameException("Key must not be an empty String");
		
		// The caller's context and the key are joined, then split at the last slash. Example:
		// "/a/" + "b" gives parent "/a/" and name "b". With "/a/" + "c/d" the parent is "/a/c/",
		// so a key may reach into a deeper context.
		String name = new StringBuilder().append(contextName).append(key).toString();
		/* on extrait le contexte précédent */
		String previousContext = name.substring(0, name.lastIndexOf("/")+1);
		/* si c'est la racine, on recupere le nom de la racine */
		if (name.lastIndexOf("/") == 0)
			previousContext = (String) contextName;
		
		/* on recupere la valeur pour le binding */
		String bindName = name.substring(name.lastIndexOf("/")+1);
		
		/* on regarde si le context existe */
		if (this.jndiAgentServiceImpl.getData().containsKey(previousContext)) {
			/* on regarde de le contexte contient deja cette cle */
			HashMap<Object, Object> values = (HashMap<Object, Object>) this.jndiAgentServiceImpl.getData().get(previousContext);
			// Rebinding an existing name is refused here; rebind only replaces a name that is
			// already bound.
			if (!values.containsKey(bindName)) {
				/*on ajoute le binding*/
				values.put(bindName, value);
				this.jndiAgentServiceImpl.getData().put(previousContext, values);
				this.jndiAgentServiceImpl.getLog().end();
			} else {				
				throw new NameAlreadyBoundException(
						bindName + " is already bound in context " + previousContext);
			}
		} else {
			throw new NotContextException(
					"Context " + previousContext + " does not exists");
		}
	}

	/**
	 * Create a subcontext for the key attribute into the contextName registry
	 * @param contextName
	 * @param key
	 * @return The new name address of the created registry
	 * @throws NamingException
	 */
	public String createSubcontext(Object contextName, Object key) throws NamingException {
		this.jndiAgentServiceImpl.getLog().start();
		if (!(key instanceof String))
			throw new InvalidNameException("Key must be non null and a String");
		if (!(contextName instanceof String))
			throw new InvalidNameException("Context name must be non null and a String");
		if (((String) key).length() == 0)
			throw new InvalidNameException("Key must not be an empty String");
		
		// Uses the same split as bind. Example: "/a/" + "b" creates the path "/a/b/" and binds "b"
		// in "/a/".
		String name = new StringBuilder().append(contextName).append(key).toString();
		/* on extrait le contexte précédent */
		String previousContext = name.substring(0, name.lastIndexOf("/")+1);
		/* si c'est la racine, on recupere le nom de la racine */
		if (name.lastIndexOf("/") == 0)
			previousContext = (String) contextName;
		
		/* on recupere la valeur pour le binding */
		String bindName = name.substring(name.lastIndexOf("/")+1);
		
		/* on regarde si le context existe */
		if (this.jndiAgentServiceImpl.getData().containsKey(previousContext)) {
			
			/*on cree un nouveau context*/
			HashMap<Object, Object> context = new HashMap<Object, Object>();
			
			/*on l'ajoute dans jndiService*/
			this.bind(previousContext, bindName, context);
			
			/* on rajoute le context dans l'arbre*/
			this.jndiAgentServiceImpl.getData().put(name+"/", context);
			
			this.jndiAgentServiceImpl.getLog().end();
			// Returns the new context's path with a trailing slash, e.g. "/a/b/". Later calls use
			// it as contextName.
			return contextName+""+key+"/";
		} else {
			throw new NotContextException(
					"Context " + previousContext + " does not exists");
		}
	}

	/**
	 * Destroy the subcontext key from the contextName node
	 * 
	 * @param contextName
	 * @param key
	 * @throws NamingException
	 */
	public void destroySubcontext(Object contextName, Object key) throws NamingException {
		this.jndiAgentServiceImpl.getLog().start();
		if (!(key instanceof String))
			throw new InvalidNameException("Key must be non null and a String");
		if (!(contextName instanceof String))
			throw new InvalidNameException("Context name must be non null and a String");
		if (((String) key).length() == 0)
			throw new InvalidNameException("Key must not be an empty String");
		
		// Three steps, in this order: the binding "b" is removed from parent "/a/", then path
		// "/a/b/", then every path below it.
		String name = new StringBuilder().append(contextName).append(key).toString();
		/* on extrait le contexte précédent */
		String previousContext = name.substring(0, name.lastIndexOf("/")+1);
		/* si c'est la racine, on recupere le nom de la racine */
		if (name.lastIndexOf("/") == 0)
			previousContext = (String) contextName;
		
		/* on recupere la valeur pour le binding */
		String bindName = name.substring(name.lastIndexOf("/")+1);
		
		/* on regarde si le context existe */
		if (this.jndiAgentServiceImpl.getData().containsKey(previousContext)) {
			
			/* on supprime le binding */
			this.unbind(previousContext, bindName);
			
			/*on supprime le context lui-meme */
			this.jndiAgentServiceImpl.getData().remove(name+"/");
			
			/*on supprime maintenant les potentiels enfants du context*/
			for (String key_tmp : this.jndiAgentServiceImpl.getData().keySet()) {
				/* on supprime tous les sous-arbres qui ne peut plus etre accessibles
				 * si le nom des svg debute comme celui que l'on supprime*/
				if (key_tmp.startsWith(name+"/")) {
					// The prefix is name + "/", so destroying "/a/b" removes "/a/b/c/" but leaves
					// "/a/bc/" untouched.
					this.jndiAgentServiceImpl.getData().remove(key_tmp);
				}
			}
			
			this.jndiAgentServiceImpl.getLog().end();
		} else {
			throw new NotContextException(
					"Context " + previousContext + " does not exists");
		}
	}

	/**
	 * List the children of the contextName node
	 * 
	 * @param contextName
	 * @param key
	 * @return a NameClassPair array is a vector containing the list of the sons
	 * @throws NamingException
	 */
	public NameClassPair[] list(Object contextName, Object key) throws NamingException {
		this.jndiAgentServiceImpl.getLog().start();
		if (!(key instanceof String))
			throw new InvalidNameException("The name of the context to list must be non null and a String");
		if (!(contextName instanceof String))
			throw new InvalidNameException("Context name must be non null and a String");
		if (((String) key).length() == 0) {
			throw new InvalidNameException(
					"You should retrieve this context " + contextName + " by another way");
		}
		
		NameClassPair[] name = null;
		// The key names the context to list, not an entry. "/a/" + "b" lists "/a/b/". A key of
		// exactly "/" lists the root whatever contextName is.
		String name_str = ((String) contextName)+((String) key)+"/";
		if ("/".equals(key))
			name_str = (String) key;
		
		/* on regarde que le contexte existe*/
		if (this.jndiAgentServiceImpl.getData().containsKey(name_str)) {
			/* on recupere le contexte */
			Map<Object, Object> lst = (Map<Object, Object>) this.jndiAgentServiceImpl.getData().get(name_str);
			/*on cree le tableau de reponse*/
			name = new NameClassPair[lst.keySet().size()];
			/* on remplie le tableau*/
			int iter = 0;
			// The array is sized to the entry count and filled in map iteration order, so the
			// order is unspecified.
			for (Map.Entry<Object, Object> entry : lst.entrySet()) {
				if (entry.getValue() != null) {
					String className = entry.getValue().getClass().getName();
					/* on teste si la valeur est un subcontext reiellement*/
					if (this.jndiAgentServiceImpl.getData().containsKey(name_str+((String) entry.getKey())+"/"))
						className = NamingContextImpl.class.getName();
					
					// A child with its own path in the data map is reported as a
					// NamingContextImpl, not as the HashMap actually stored.
					name[iter] = new NameClassPair((String) entry.getKey(), className);
				} else {
					// A null value gives a pair with a null class name.
					name[iter] = new NameClassPair((String) entry.getKey(), null);
				}
				iter++;
			}
		} else {
			throw new NotContextException(
					"Context " + name_str + " does not exists");
		}
		this.jndiAgentServiceImpl.getLog().end();
		return name;
	}

	/**
	 * List all the bindings of the contextName node
	 * 
	 * @param contextName
	 * @param key
	 * @param local
	 * @return a Binding array is a vector containing the list of the sons
	 * @throws NamingException
	 */
	public Binding[] listBindings(Object contextName, Object key, boolean local) throws NamingException {
		this.jndiAgentServiceImpl.getLog().start();
		if (!(key instanceof String))
			throw new InvalidNameException("The name of the context to list must be non null and a String");
		if (!(contextName instanceof String))
			throw new InvalidNameException("Context name must be non null and a String");
		if (((String) key).length() == 0) {
			throw new InvalidNameException(
					"You should retrieve this context " + contextName + " by another way");
		}
		
		Binding[] name = null;
		// Resolves the context path the same way as list: contextName + key + "/", or "/" for a
		// key of "/".
		String name_str = contextName+""+key+"/";
		if ("/".equals(key))
			name_str = (String) key;
		
		/* on regarde que le contexte existe*/
		if (this.jndiAgentServiceImpl.getData().containsKey(name_str)) {
			/* on recupere le contexte */
			Map<Object, Object> lst = (Map<Object, Object>) this.jndiAgentServiceImpl.getData().get(name_str);
			/*on cree le tableau de reponse*/
			name = new Binding[lst.keySet().size()];
			/* on remplie le tableau*/
			int iter = 0;
			for (Map.Entry<Object, Object> entry : lst.entrySet()) {
				if (entry.getValue() != null) {
					String className = entry.getValue().getClass().getName();
					Object val = entry.getValue();
					/* on teste si la valeur est un subcontext reiellement*/
					if (this.jndiAgentServiceImpl.getData().containsKey(name_str+((String) entry.getKey())+"/")) {
						// The HashMap that holds a subcontext is never handed out. The caller gets
						// a NamingContextImpl rooted at the child's path instead.
						className = NamingContextImpl.class.getName();
						NamingConnection connection = null;
						// local picks an in-process connection to this service. Otherwise the
						// connection goes to the host and port from the domain configuration.
						if (local)
							connection = new JNDILocalConnection(this.jndiAgentServiceImpl);
						else
							connection = new JNDIConnection(this.jndiAgentServiceImpl.getDomainConfiguration().getJndiPort(), 
									this.jndiAgentServiceImpl.getDomainConfiguration().getJndiHost());
						val = new NamingContextImpl(new Hashtable(), connection, name_str+((String) entry.getKey())+"/", local);
					}
					
					name[iter] = new Binding((String) entry.getKey(),
							className,
							val);
				} else {
					// A null value yields a Binding with a null class name and a null object.
					name[iter] = new Binding((String) entry.getKey(),
							null,
							null);
				}
				iter++;
			}
		} else {
			throw new NotContextException(
					"Context " + name_str + " does not exists");
		}
		this.jndiAgentServiceImpl.getLog().end();
		return name;
	}

	/**
	 * Lookup for the objet key in the contextName registry
	 * @param contextName
	 * @param key
	 * @param local
	 * @return The corresponding Object
	 * @throws NamingException
	 */
	public Object lookup(Object contextName, Object key, boolean local) throws NamingException {
		this.jndiAgentServiceImpl.getLog().start();
		if (!(key instanceof String))
			throw new InvalidNameException("Key must be non null and a String");
		if (!(contextName instanceof String))
			throw new InvalidNameException("Context name must be non null and a String");
		if (((String) key).length() == 0)
			throw new InvalidNameException(
					"You should retrieve this context " + contextName + " by another way");
		
		Object response = null;
		// The key is relative to contextName by default. A key starting with "/" is taken as a
		// full path and contextName is ignored.
		String name = contextName+ ((String) key);
		
		/*
		 * si la clé est absolue (démarre par /) ou relative (démarre par .)
		 * par rapport au contexte global, que voila traités
		 */
		if (((String) key).startsWith("/"))
			name = (String) key;
		else if (((String) key).startsWith(".")) {
			// A leading "." is dropped, with a following "/" when contextName already ends in one,
			// and the rest is appended to contextName. Example: "/a/" + ".x" or "./x" gives "/a/x".
			name = ((String) contextName) + ((String) key).substring(((String) key).startsWith("./")
					&& ((String) contextName).endsWith("/") ? 2 : 1);
		}
		
		/* on extrait le contexte précédent */
		String previousContext = name.substring(0, name.lastIndexOf("/")+1);
		/* si c'est la racine, on recupere le nom de la racine */
		if (name.lastIndexOf("/") == 0 && !((String) key).startsWith("/"))
			previousContext = (String) contextName;
		
		/* on recupere la valeur pour le binding */
		String lookup_name = name.substring(name.lastIndexOf("/")+1);
		
		/* on regarde si le context existe */
		if (this.jndiAgentServiceImpl.getData().containsKey(previousContext)) {			
			/*on regarde si cette cle existe */
			HashMap<Object, Object> values = (HashMap<Object, Object>) this.jndiAgentServiceImpl.getData().get(previousContext);
			// A name missing from an existing parent raises NameNotFoundException. A missing
			// parent raises NotContextException.
			if (values.containsKey(lookup_name)) {
				
				/* on teste si c'est un context */
				if (this.jndiAgentServiceImpl.getData().containsKey(previousContext+""+lookup_name+"/") ) {
					NamingConnection connection = null;
					if (local)
						connection = new JNDILocalConnection(this.jndiAgentServiceImpl);
					else
						connection = new JNDIConnection(this.jndiAgentServiceImpl.getDomainConfiguration().getJndiPort(), 
								this.jndiAgentServiceImpl.getDomainConfiguration().getJndiHost());
					// As in listBindings, a subcontext is returned as a NamingContextImpl proxy,
					// not as its stored HashMap.
					response = new NamingContextImpl(new Hashtable(), connection, previousContext+""+lookup_name+"/", local);
				} else {
					// A name bound to null returns null here, not an exception.
					response = values.get(lookup_name);
				}
			} else {
				throw new NameNotFoundException(
						lookup_name + " is not bound in the context " + previousContext);
			}
		} else {
			throw new NotContextException(
					"Context " + previousContext + " does not exists");
		}
		this.jndiAgentServiceImpl.getLog().end();
		return response;
	}

	/**
	 * Lookup a link for the objet key in the contextName registry
	 * @param contextName
	 * @param key
	 * @return The corresponding Object
	 * @throws NamingException
	 */
	public Object lookupLink(Object contextName, Object key, boolean local) throws NamingException {
		this.jndiAgentServiceImpl.getLog().start();
		if (!(key instanceof String))
			throw new InvalidNameException("Key must be non null and a String");
		if (!(contextName instanceof String))
			throw new InvalidNameException("Context name must be non null and a String");
		if (((String) key).length() == 0)
			throw new InvalidNameException(
					"You should retrieve this context " + contextName + " by another way");
		
		/* on cherche le lookup de la cle */
		Object obj = null;
		boolean link = true;
		while (link) {
			// Keeps resolving while the result is a LinkRef. The first non-link value is returned.
			// Any lookup failure along the chain propagates.
			obj = this.lookup(contextName, key, local);
			if (obj instanceof LinkRef) {
				LinkRef llink = (LinkRef) obj;
				String linkKey = llink.getLinkName();
				// A link name is resolved from the root. Its first character is dropped, and the
				// rest is taken as relative to "/". Example: "/a/b" becomes key "a/b" in "/" and
				// resolves to "/a/b".
				contextName = "/";
				key = linkKey.substring(1);
			} else {
				link = false;
			}
		}
		this.jndiAgentServiceImpl.getLog().end();
		return obj;
	}

	/**
	 * Rebind the key, value pair in the contextName registry
	 * @param contextName
	 * @param key
	 * @param value
	 * @throws NamingException
	 */
	public void rebind(Object contextName, Object key, Object value) throws NamingException {
		this.jndiAgentServiceImpl.getLog().start();
		if (!(key instanceof String))
			throw new InvalidNameException("Key must be non null and a String");
		if (!(contextName instanceof String))
			throw new InvalidNameException("Context name must be non null and a String");
		if (((String) key).length() == 0)
			throw new InvalidNameException("Key must not be an empty String");
		
		/* 
		 * on separe le big nom en contexte principal
		 * et en nom de registration
		 */		
		String fullName = new StringBuilder().append(contextName).append(key).toString();
		// Uses the same parent and name split as bind.
		String previousContext = fullName.substring(0, fullName.lastIndexOf("/")+1);
		if (fullName.lastIndexOf("/") == 0)
			previousContext = (String) contextName;
		String bindName = fullName.substring(fullName.lastIndexOf("/")+1);
		
		
		/* on regarde si le context existe */
		if (this.jndiAgentServiceImpl.getData().containsKey(previousContext)) {			
			/*on regarde si cette cle existe */
			HashMap<Object, Object> values = (HashMap<Object, Object>) this.jndiAgentServiceImpl.getData().get(previousContext);
			// Only an existing binding is replaced. An unbound name raises NameNotFoundException,
			// not a fresh bind.
			if (values.containsKey(bindName)) {
				
				/*on rebind le pair*/
				values = (HashMap<Object, Object>) this.jndiAgentServiceImpl.getData().get(previousContext);
				values.put(bindName, value);
				this.jndiAgentServiceImpl.getData().put(previousContext, values);
				this.jndiAgentServiceImpl.getLog().end();
			} else {
				throw new NameNotFoundException(
						bindName + " is not bound in the context " + previousContext);
			}
		} else {
			throw new NotContextException(
					"Context " + previousContext + " does not exists");
		}
	}

	/**
	 * rename the bind key by newKey in the contextName context
	 * @param contextName
	 * @param key
	 * @param newKey
	 * @param local
	 * @throws NamingException
	 */
	public void rename(Object contextName, Object key, Object newKey, boolean local) throws NamingException {
		// Runs lookup, then bind, then unbind. If bind fails, for example because newKey is
		// already bound, the old name is kept. Both keys are resolved against the
		// same contextName.
		this.jndiAgentServiceImpl.getLog().start();
		if (!(key instanceof String))
			throw new InvalidNameException("Old key must be non null and a String");
		if (!(newKey instanceof String))
			throw new InvalidNameException("New key must be non null and a String");
		if (!(contextName instanceof String))
			throw new InvalidNameException("Context name must be non null and a String");
		if (((String) key).length() == 0)
			throw new InvalidNameException("Old key must not be an empty String");
		if (((String) newKey).length() == 0)
			throw new InvalidNameException("New key must not be an empty String");
		
		/* on recupere la valeur de key*/
		Object value = this.lookup(contextName, key, local);
		/* on bind sur newKey */
		this.bind(contextName, newKey, value);
		/* on unbind la value*/
		this.unbind(contextName, key);
		this.jndiAgentServiceImpl.getLog().end();
	}

	/**
	 * Unbind the key value in the contextName registry
	 * @param contextName
	 * @param key
	 * @throws NamingException
	 */
	public void unbind(Object contextName, Object key) throws NamingException {
		this.jndiAgentServiceImpl.getLog().start();
		if (!(key instanceof String))
			throw new InvalidNameException("Key must be non null and a String");
		if (!(contextName instanceof String))
			throw new InvalidNameException("Context name must be non null and a String");
		if (((String) key).length() == 0)
			throw new InvalidNameException(
					"You should retrieve this context " + contextName + " by another way");
		
		String name = new StringBuilder().append(contextName).append(key).toString();
		// Uses the same parent and name split as bind. Example: "/a/" + "b" gives parent "/a/" and
		// name "b".
		String previousContext = name.substring(0, name.lastIndexOf("/")+1);
		/* si c'est la racine, on recupere le nom de la racine */
		if (name.lastIndexOf("/") == 0)
			previousContext = (String) contextName;
		
		/* on recupere la valeur a remplacer */
		String unbind_name = name.substring(name.lastIndexOf("/")+1);
		
		/* on regarde si le context existe */
		if (this.jndiAgentServiceImpl.getData().containsKey(previousContext)) {			
			/*on regarde si cette cle existe */
			HashMap<Object, Object> values = (HashMap<Object, Object>) this.jndiAgentServiceImpl.getData().get(previousContext);
			if (values.containsKey(unbind_name)) {
				
				/*on unbind le pair*/
				values = (HashMap<Object, Object>) this.jndiAgentServiceImpl.getData().get(previousContext);
				// Only the parent's entry is removed. The context's own path in the data map is
				// left in place; destroySubcontext clears that.
				values.remove(unbind_name);
				this.jndiAgentServiceImpl.getData().put(previousContext, values);
				this.jndiAgentServiceImpl.getLog().end();
			} else {
				throw new NameNotFoundException(
						unbind_name + " is not bound in the context " + previousContext);
			}
		} else {
			throw new NotContextException(
					"Context " + previousContext + " does not exists");
		}
	}
}
