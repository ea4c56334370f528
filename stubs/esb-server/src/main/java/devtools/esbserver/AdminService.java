/*
 * Stand-in of the ESB server (not the real product): the JBI admin service MBean, answered from
 * the server's in-memory state.
 */
package devtools.esbserver;

import java.util.List;

import javax.jbi.management.AdminServiceMBean;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

class AdminService implements AdminServiceMBean {

    private static final String[] SERVICES = {EsbServer.ADMIN, EsbServer.INSTALLATION, EsbServer.DEPLOYMENT,
            EsbServer.CONTAINER_ADMIN, EsbServer.MONITORING};

    private final EsbServer server;

    AdminService(EsbServer server) {
        this.server = server;
    }

    public ObjectName[] getBindingComponents() {
        return names(server.componentsOfType("binding-component"));
    }

    public ObjectName[] getEngineComponents() {
        return names(server.componentsOfType("service-engine"));
    }

    private static ObjectName[] names(List<Component> list) {
        ObjectName[] names = new ObjectName[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).objectName;
        }
        return names;
    }

    public ObjectName getComponentByName(String name) {
        synchronized (server) {
            Component c = server.components.get(name);
            return c == null ? null : c.objectName;
        }
    }

    public String getSystemInfo() {
        synchronized (server) {
            return "ESB server stand-in '" + server.name + "' (" + server.state + "): " + server.components.size()
                    + " component(s), " + server.sharedLibraries.size() + " shared library(ies), "
                    + server.assemblies.size() + " service assembly(ies)";
        }
    }

    public ObjectName getSystemService(String serviceName) {
        for (ObjectName on : getSystemServices()) {
            if (serviceName.equals(on.getKeyProperty("name"))) {
                return on;
            }
        }
        return null;
    }

    public ObjectName[] getSystemServices() {
        ObjectName[] names = new ObjectName[SERVICES.length];
        try {
            for (int i = 0; i < names.length; i++) {
                names[i] = new ObjectName(SERVICES[i]);
            }
        } catch (MalformedObjectNameException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }

    public boolean isBinding(String componentName) {
        synchronized (server) {
            Component c = server.components.get(componentName);
            return c != null && c.descriptor.kind.equals("binding-component");
        }
    }

    public boolean isEngine(String componentName) {
        synchronized (server) {
            Component c = server.components.get(componentName);
            return c != null && c.descriptor.kind.equals("service-engine");
        }
    }
}
