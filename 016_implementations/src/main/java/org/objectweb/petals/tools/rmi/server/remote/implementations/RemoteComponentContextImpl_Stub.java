/*
 * Acts as the client-side RMI proxy for a remote component context: each interface method packs
 * its arguments into an Object array and hands them to the inherited RemoteRef, together with a
 * reflective Method handle and a long method hash, and the RemoteRef marshals the call to the
 * server object and returns its result. The Method handles are resolved once in the static
 * initializer from the RemoteComponentContext interface, using lazily filled Class caches and the
 * loadClass helper, so every call depends on that initialization having succeeded. Results are
 * cast to the declared return type. Runtime, remote and declared checked exceptions pass through
 * unchanged, and any other checked exception is wrapped.
 */
package org.objectweb.petals.tools.rmi.server.remote.implementations;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.logging.Logger;

import javax.jbi.JBIException;
import javax.jbi.management.MBeanNames;
import javax.jbi.messaging.MessagingException;
import javax.jbi.servicedesc.ServiceEndpoint;
import javax.management.MBeanServer;
import javax.naming.InitialContext;
import javax.xml.namespace.QName;

import org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext;
import org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteDeliveryChannel;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Instances hold no state beyond the RemoteRef given to the constructor. The static Method fields
 * are shared by all instances, so one class initialization serves every stub.
 */
public final class RemoteComponentContextImpl_Stub extends RemoteStub implements RemoteComponentContext, Remote {
  /**
   * Each of these twenty fields holds the interface method that one stub method passes to
   * RemoteRef.invoke. They are set only in the static initializer, and each must stay paired with
   * its matching stub method and method hash.
   */
  private static Method $method_activateEndpoint_0;
  private static Method $method_deactivateEndpoint_1;
  private static Method $method_deregisterExternalEndpoint_2;
  private static Method $method_getComponentName_3;
  private static Method $method_getDeliveryChannel_4;
  private static Method $method_getEndpoint_5;
  private static Method $method_getEndpointDescriptor_6;
  private static Method $method_getEndpoints_7;
  private static Method $method_getEndpointsForService_8;
  private static Method $method_getExternalEndpoints_9;
  private static Method $method_getExternalEndpointsForService_10;
  private static Method $method_getInstallRoot_11;
  private static Method $method_getLogger_12;
  private static Method $method_getMBeanNames_13;
  private static Method $method_getMBeanServer_14;
  private static Method $method_getNamingContext_15;
  private static Method $method_getTransactionManager_16;
  private static Method $method_getWorkspaceRoot_17;
  private static Method $method_registerExternalEndpoint_18;
  private static Method $method_resolveEndpointReference_19;

  /**
   * Stubs are serializable through their remote-object superclass, so this fixed version keeps the
   * serialized form stable between the peers that exchange them.
   */
  private static final long serialVersionUID = 2L;

  // Cached class objects used to look up the remote methods
  static Class remoteComponentContextClass;
  /**
   * Like the interface class above, these start null and are filled on first use inside the static
   * initializer. The null check before each load means a class is loaded once even when several
   * lookups need it.
   */
  static Class qNameClass;
  static Class stringClass;
  static Class serviceEndpointClass;
  static Class documentFragmentClass;

  static {
    // The lookups run in declaration order during class initialization. A missing method makes
    // getMethod throw NoSuchMethodException, which is turned into an Error below. An Error leaves
    // a static initializer without being wrapped, so the class is then marked unusable and later
    // uses of it fail with NoClassDefFoundError.
    try {
      // On this first lookup every cache is still null, so the interface, QName and String classes
      // are all loaded here. getMethod then finds the public activateEndpoint(QName, String), and
      // the later lines reuse the cached Class objects.
      $method_activateEndpoint_0 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("activateEndpoint", qNameClass == null ? (qNameClass = loadClass("javax.xml.namespace.QName")) : qNameClass, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);
      $method_deactivateEndpoint_1 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("deactivateEndpoint", serviceEndpointClass == null ? (serviceEndpointClass = loadClass("javax.jbi.servicedesc.ServiceEndpoint")) : serviceEndpointClass);
      $method_deregisterExternalEndpoint_2 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("deregisterExternalEndpoint", serviceEndpointClass == null ? (serviceEndpointClass = loadClass("javax.jbi.servicedesc.ServiceEndpoint")) : serviceEndpointClass);
      $method_getComponentName_3 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("getComponentName");
      $method_getDeliveryChannel_4 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("getDeliveryChannel");
      $method_getEndpoint_5 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("getEndpoint", qNameClass == null ? (qNameClass = loadClass("javax.xml.namespace.QName")) : qNameClass, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);
      $method_getEndpointDescriptor_6 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("getEndpointDescriptor", serviceEndpointClass == null ? (serviceEndpointClass = loadClass("javax.jbi.servicedesc.ServiceEndpoint")) : serviceEndpointClass);
      $method_getEndpoints_7 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("getEndpoints", qNameClass == null ? (qNameClass = loadClass("javax.xml.namespace.QName")) : qNameClass);
      $method_getEndpointsForService_8 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("getEndpointsForService", qNameClass == null ? (qNameClass = loadClass("javax.xml.namespace.QName")) : qNameClass);
      $method_getExternalEndpoints_9 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("getExternalEndpoints", qNameClass == null ? (qNameClass = loadClass("javax.xml.namespace.QName")) : qNameClass);
      $method_getExternalEndpointsForService_10 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("getExternalEndpointsForService", qNameClass == null ? (qNameClass = loadClass("javax.xml.namespace.QName")) : qNameClass);
      $method_getInstallRoot_11 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("getInstallRoot");
      // String is passed twice. The first check loads or reuses it, and the second sees the now
      // non-null cache, so the lookup matches getLogger(String, String).
      $method_getLogger_12 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("getLogger", stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);
      $method_getMBeanNames_13 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("getMBeanNames");
      $method_getMBeanServer_14 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("getMBeanServer");
      $method_getNamingContext_15 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("getNamingContext");
      $method_getTransactionManager_16 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("getTransactionManager");
      $method_getWorkspaceRoot_17 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("getWorkspaceRoot");
      $method_registerExternalEndpoint_18 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("registerExternalEndpoint", serviceEndpointClass == null ? (serviceEndpointClass = loadClass("javax.jbi.servicedesc.ServiceEndpoint")) : serviceEndpointClass);
      $method_resolveEndpointReference_19 = (remoteComponentContextClass == null ? (remoteComponentContextClass = loadClass("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext")) : remoteComponentContextClass).getMethod("resolveEndpointReference", documentFragmentClass == null ? (documentFragmentClass = loadClass("org.w3c.dom.DocumentFragment")) : documentFragmentClass);
    } catch (NoSuchMethodException e) {
      // Class loading failures come from loadClass as NoClassDefFoundError and are not caught
      // here, so only a missing method reaches this handler.
      throw new NoSuchMethodError(
        "stub class initialization failed");
    }
  }

  /**
   * The superclass stores the RemoteRef in its inherited ref field, and every remote call below
   * goes through that field.
   */
  public RemoteComponentContextImpl_Stub(RemoteRef ref) {
    super(ref);
  }

  public ServiceEndpoint activateEndpoint(QName serviceName, String endpointName)
      throws RemoteException, JBIException {
    try {
      // invoke marshals the argument array in parameter order, sends it with the method hash given
      // as the last argument, and returns the unmarshalled result. The array order must match the
      // interface signature.
      Object result =
        ref.invoke(this, $method_activateEndpoint_0,
                   new Object[]{serviceName, endpointName},
                   3165333781330049295L);
      // A result of the wrong type would raise ClassCastException here. That is a
      // RuntimeException, so it leaves through the first handler unchanged.
      return (ServiceEndpoint) result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (JBIException e) {
      throw e;
    } catch (Exception e) {
      // UnexpectedException is itself a RemoteException, so wrapping keeps the method within its
      // throws clause while keeping the original exception as the cause.
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  // Loads a class by name, turning a missing class into an error
  static Class loadClass(String className) {
    try {
      // Class.forName uses the loader of this stub class and initializes the named class if it has
      // not been initialized yet.
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // An unchecked error lets the static initializer call this helper inside expressions without
      // a handler of its own. The new error carries the original message.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public void deactivateEndpoint(ServiceEndpoint endpoint)
      throws RemoteException, JBIException {
    try {
      // The return value of invoke is ignored because the interface method is void. A JBIException
      // reported by the server still comes back through the handlers below.
      ref.invoke(this, $method_deactivateEndpoint_1,
                 new Object[]{endpoint},
                 -1340502758452640684L);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (JBIException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public void deregisterExternalEndpoint(ServiceEndpoint endpoint)
      throws RemoteException, JBIException {
    try {
      ref.invoke(this, $method_deregisterExternalEndpoint_2,
                 new Object[]{endpoint},
                 596238312611781828L);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (JBIException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * With no parameters, null is passed in place of an argument array.
   */
  public String getComponentName()
      throws RemoteException {
    try {
      Object result =
        ref.invoke(this, $method_getComponentName_3,
                   null,
                   7715020532328102193L);
      return (String) result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * MessagingException takes the place of JBIException as the declared checked exception that is
   * rethrown unchanged. The result is cast to another remote interface, the delivery channel type.
   */
  public RemoteDeliveryChannel getDeliveryChannel()
      throws RemoteException, MessagingException {
    try {
      Object result =
        ref.invoke(this, $method_getDeliveryChannel_4,
                   null,
                   6232697627462388328L);
      return (RemoteDeliveryChannel) result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (MessagingException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Unlike activateEndpoint, this method declares only RemoteException. Any checked exception the
   * server reports, a JBIException included, therefore arrives wrapped in UnexpectedException.
   */
  public ServiceEndpoint getEndpoint(QName serviceName, String endpointName)
      throws RemoteException {
    try {
      Object result =
        ref.invoke(this, $method_getEndpoint_5,
                   new Object[]{serviceName, endpointName},
                   8045192814546524834L);
      return (ServiceEndpoint) result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public Document getEndpointDescriptor(ServiceEndpoint endpoint)
      throws RemoteException, JBIException {
    try {
      Object result =
        ref.invoke(this, $method_getEndpointDescriptor_6,
                   new Object[]{endpoint},
                   -6758670545953018704L);
      return (Document) result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (JBIException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * The result is cast to an array type, so the returned object must be a ServiceEndpoint array or
   * null. A null result passes the cast and is returned as is.
   */
  public ServiceEndpoint[] getEndpoints(QName interfaceName)
      throws RemoteException {
    try {
      Object result =
        ref.invoke(this, $method_getEndpoints_7,
                   new Object[]{interfaceName},
                   3079063130431929047L);
      return (ServiceEndpoint[]) result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public ServiceEndpoint[] getEndpointsForService(QName serviceName)
      throws RemoteException {
    try {
      Object result =
        ref.invoke(this, $method_getEndpointsForService_8,
                   new Object[]{serviceName},
                   4827541242656592892L);
      return (ServiceEndpoint[]) result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public ServiceEndpoint[] getExternalEndpoints(QName interfaceName)
      throws RemoteException {
    try {
      Object result =
        ref.invoke(this, $method_getExternalEndpoints_9,
                   new Object[]{interfaceName},
                   7318332238181076990L);
      return (ServiceEndpoint[]) result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public ServiceEndpoint[] getExternalEndpointsForService(QName serviceName)
      throws RemoteException {
    try {
      Object result =
        ref.invoke(this, $method_getExternalEndpointsForService_10,
                   new Object[]{serviceName},
                   -6271354811240355801L);
      return (ServiceEndpoint[]) result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * The string from the server is returned as is, and nothing on this side checks or adjusts it as
   * a path.
   */
  public String getInstallRoot()
      throws RemoteException {
    try {
      Object result =
        ref.invoke(this, $method_getInstallRoot_11,
                   null,
                   -537046412630538077L);
      return (String) result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * The two strings travel in the order suffix, then resource bundle name. JBIException is
   * declared here, so it is rethrown without wrapping.
   */
  public Logger getLogger(String suffix, String resourceBundleName)
      throws RemoteException, JBIException {
    try {
      Object result =
        ref.invoke(this, $method_getLogger_12,
                   new Object[]{suffix, resourceBundleName},
                   8442629712179495211L);
      return (Logger) result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (JBIException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public MBeanNames getMBeanNames()
      throws RemoteException {
    try {
      Object result =
        ref.invoke(this, $method_getMBeanNames_13,
                   null,
                   2073532124225715635L);
      return (MBeanNames) result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public MBeanServer getMBeanServer()
      throws RemoteException {
    try {
      Object result =
        ref.invoke(this, $method_getMBeanServer_14,
                   null,
                   -4701641842209464763L);
      return (MBeanServer) result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public InitialContext getNamingContext()
      throws RemoteException {
    try {
      Object result =
        ref.invoke(this, $method_getNamingContext_15,
                   null,
                   -2976470500030660631L);
      return (InitialContext) result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * No cast is applied, so whatever object the call returns, including null, is handed back
   * unchanged.
   */
  public Object getTransactionManager()
      throws RemoteException {
    try {
      Object result =
        ref.invoke(this, $method_getTransactionManager_16,
                   null,
                   1111412476781526172L);
      return result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public String getWorkspaceRoot()
      throws RemoteException {
    try {
      Object result =
        ref.invoke(this, $method_getWorkspaceRoot_17,
                   null,
                   6012026295589676135L);
      return (String) result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Works like deregisterExternalEndpoint: one argument, no result used, and JBIException rethrown
   * unchanged.
   */
  public void registerExternalEndpoint(ServiceEndpoint endpoint)
      throws RemoteException, JBIException {
    try {
      ref.invoke(this, $method_registerExternalEndpoint_18,
                 new Object[]{endpoint},
                 1071750335724283263L);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (JBIException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * The DOM fragment is sent as the single argument. Only RemoteException is declared, so any
   * other checked exception comes back wrapped in UnexpectedException.
   */
  public ServiceEndpoint resolveEndpointReference(DocumentFragment fragment)
      throws RemoteException {
    try {
      Object result =
        ref.invoke(this, $method_resolveEndpointReference_19,
                   new Object[]{fragment},
                   -7392645827370934695L);
      return (ServiceEndpoint) result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

}
