/*
 * Stand-in of the ESB server (not the real product): the JBI installation service MBean. It loads
 * installers from component archives and installs shared libraries.
 */
package devtools.esbserver;

import javax.jbi.management.InstallationServiceMBean;
import javax.management.ObjectName;

class InstallationService implements InstallationServiceMBean {

    private final EsbServer server;

    InstallationService(EsbServer server) {
        this.server = server;
    }

    /** The installer of the archive's component; an installed component keeps its installer. */
    public ObjectName loadNewInstaller(String url) {
        Descriptor d;
        try {
            d = Descriptor.read(url);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read the component archive " + url + ": " + e.getMessage());
        }
        if (!d.kind.equals("binding-component") && !d.kind.equals("service-engine")) {
            throw new IllegalArgumentException(url + " holds a " + d.kind + ", not a component");
        }
        synchronized (server) {
            Installer installer = server.installers.get(d.name);
            if (installer == null) {
                installer = Installer.load(server, d);
            }
            return installer.objectName;
        }
    }

    public ObjectName loadInstaller(String componentName) {
        synchronized (server) {
            Installer installer = server.installers.get(componentName);
            if (installer == null) {
                Component c = server.components.get(componentName);
                if (c == null) {
                    return null;
                }
                installer = Installer.load(server, c.descriptor);
            }
            return installer.objectName;
        }
    }

    /**
     * The isToBeDeleted flag is ignored here, so the component stays installed; under JBI a true
     * flag means the component is deleted as well.
     */
    public boolean unloadInstaller(String componentName, boolean isToBeDeleted) {
        synchronized (server) {
            Installer installer = server.installers.get(componentName);
            if (installer == null) {
                return false;
            }
            installer.unload();
            return true;
        }
    }

    /** The library's name, or null when the archive is no shared library or it is installed already. */
    public String installSharedLibrary(String url) {
        Descriptor d;
        try {
            d = Descriptor.read(url);
        } catch (Exception e) {
            return null;
        }
        synchronized (server) {
            if (!d.kind.equals("shared-library") || server.sharedLibraries.containsKey(d.name)) {
                return null;
            }
            server.sharedLibraries.put(d.name, d);
            return d.name;
        }
    }

    /** False when the library is not installed or an installed component uses it. */
    public boolean uninstallSharedLibrary(String name) {
        synchronized (server) {
            if (!server.sharedLibraries.containsKey(name)) {
                return false;
            }
            for (Component c : server.components.values()) {
                if (c.descriptor.sharedLibraries.contains(name)) {
                    return false;
                }
            }
            server.sharedLibraries.remove(name);
            return true;
        }
    }
}
