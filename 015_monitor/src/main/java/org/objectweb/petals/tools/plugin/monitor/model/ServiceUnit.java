/*
 * Models one service unit of an assembly, as created by ServiceAssembly.setDeploy. Only isDeployed
 * uses this unit's own DeploymentServiceMBean, by asking for the units deployed on its component.
 * Every other lifecycle query and action is forwarded to the owning ServiceAssembly, so starting
 * or stopping a unit acts on the whole assembly. Without an owning assembly, the actions do
 * nothing, isShutdown and isStopped report true, and isStarted and isDeployable report false.
 */
package org.objectweb.petals.tools.plugin.monitor.model;

import javax.jbi.management.DeploymentServiceMBean;

import org.eclipse.ui.views.properties.IPropertySource;
import org.objectweb.petals.tools.plugin.monitor.properties.ServiceUnitPropertySource;

/**
 * Service unit.
 */
public class ServiceUnit extends ComponentParent implements ServiceInterface {

    /** identifiant de serialisation */
    private static final long serialVersionUID = 5667570127042481657L;

    /** le service assembly qui contient ce service unit */
    private ServiceAssembly serviceAssembly;

    /** mbean (initialement non renseigne, 
     * on travaille par le sa lors de la deserialisation
     */
    private transient DeploymentServiceMBean deploy;

    /** nom du composant */
    private String componentName;

    private transient ServiceUnitPropertySource properties;

    /**
     * Positionne le nom du composant.
     * @param componentName nom du composant
     */
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    /**
     * Positionne le service assembly.
     * @param serviceAssembly le service assembly
     */
    public void setServiceAssembly(ServiceAssembly serviceAssembly) {
        this.serviceAssembly = serviceAssembly;
    }

    /**
     * Constructeur.
     * @param name nom du service unit
     * @param description description du service unit
     */
    public ServiceUnit(String name, String description) {
        super(name, description);
    }

    /**
     * Positionne l'acces au mbean.
     * @param deploy acces au mbean
     */
    public void setDeploy(DeploymentServiceMBean deploy) {
        this.deploy = deploy;
    }

    @Override
    public boolean isDeployed() {
      try {
          // Matching ignores case, so "SU1" counts for a unit named "su1"; a null deploy or any
          // MBean error gives false.
          for (String dsu : deploy.getDeployedServiceUnitList(componentName)) {
              if (dsu.equalsIgnoreCase(name)) {
                  return true;
              }
          }
          return false;
      } catch (Exception e) {
          return false;
      }
    }

    @Override
    public boolean isShutdown() {
        if (serviceAssembly != null) {
            return serviceAssembly.isShutdown();
        }
        return true;
    }

    @Override
    public boolean isStopped() {
        if (serviceAssembly != null) {
            return serviceAssembly.isStopped();
        }
        return true;
    }

    @Override
    public void shutdown() {
        if (serviceAssembly != null) {
            serviceAssembly.shutdown();
        }
    }

    @Override
    public void start() {
        if (serviceAssembly != null) {
            serviceAssembly.start();
        }

    }

    @Override
    public void stop() {
        if (serviceAssembly != null) {
            serviceAssembly.stop();
        }
    }

    @Override
    public boolean isStarted() {
        if (serviceAssembly != null) {
            return serviceAssembly.isStarted();
        }
        return false;
    }

    @Override
    public void deploy(String url) {
        if (serviceAssembly != null) {
            serviceAssembly.deploy(url);
        }
    }

    @Override
    public void undeploy() throws Exception {
        if (serviceAssembly != null) {
            serviceAssembly.undeploy();
        }
    }

    @Override
    public boolean isDeployable() {
        if (serviceAssembly != null) {
            // The assembly's componentName is overwritten with this unit's, which also narrows the
            // assembly's later isDeployed and isDeployable checks to that component.
            serviceAssembly.setComponentName(componentName);
            return serviceAssembly.isDeployable();
        }
        return false;
    }

    @Override
    public String toString() {
        // Example: name "su1" and description "demo" give "su1 (demo)"; a null name becomes
        // "unknown " followed by getType(), and a null description adds nothing.
        return (name != null ? name : "unknown " + getType())
                + (description != null ? " (" + description + ")" : "");
    }

    public String getComponentName() {
        return componentName;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object getAdapter(Class key) {
        // The property source is built on the first request and cached; other keys go to the
        // superclass.
        if (key == IPropertySource.class) {
            if (this.properties == null) {
                this.properties = new ServiceUnitPropertySource(this);
            }
            return this.properties;
        }
        return super.getAdapter(key);
    }
}
