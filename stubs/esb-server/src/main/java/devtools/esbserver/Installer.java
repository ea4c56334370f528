/*
 * Stand-in of the ESB server (not the real product): the installer MBean of one component, with
 * its configuration MBean.
 */
package devtools.esbserver;

import javax.jbi.JBIException;
import javax.jbi.management.InstallerMBean;
import javax.management.ObjectName;
import javax.management.StandardMBean;

class Installer implements InstallerMBean {

    final ObjectName objectName;

    private final ObjectName configurationName;

    private final EsbServer server;

    private final Descriptor descriptor;

    private Installer(EsbServer server, Descriptor descriptor) throws Exception {
        this.server = server;
        this.descriptor = descriptor;
        this.objectName = new ObjectName("Petals:name=" + descriptor.name + ",type=installer");
        this.configurationName = new ObjectName("Petals:name=" + descriptor.name + ",type=configuration");
    }

    /** Registers the installer and its configuration MBean; the caller holds the server's lock. */
    static Installer load(EsbServer server, Descriptor d) {
        try {
            Installer installer = new Installer(server, d);
            server.mbeanServer.registerMBean(new StandardMBean(installer, InstallerMBean.class), installer.objectName);
            server.mbeanServer.registerMBean(new ComponentConfiguration(d.name), installer.configurationName);
            server.installers.put(d.name, installer);
            return installer;
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot load the installer of '" + d.name + "': " + e.getMessage());
        }
    }

    void unload() {
        server.unregister(objectName);
        server.unregister(configurationName);
        server.installers.remove(descriptor.name);
    }

    /**
     * In the JBI installer interface this is the component's installation root directory. This
     * stub returns only the relative path string "installed/" plus the name. It creates and reads
     * no directory.
     */
    public String getInstallRoot() {
        return "installed/" + descriptor.name;
    }

    public ObjectName install() throws JBIException {
        return server.install(descriptor);
    }

    public boolean isInstalled() {
        synchronized (server) {
            return server.components.containsKey(descriptor.name);
        }
    }

    public void uninstall() throws JBIException {
        server.uninstall(descriptor.name);
    }

    public ObjectName getInstallerConfigurationMBean() {
        return configurationName;
    }
}
