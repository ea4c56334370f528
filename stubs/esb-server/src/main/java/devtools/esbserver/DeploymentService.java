/*
 * Stand-in of the ESB server (not the real product): the JBI deployment service MBean. Service
 * assemblies are deployed from their archives onto installed, started components.
 */
package devtools.esbserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.jbi.management.DeploymentServiceMBean;

class DeploymentService implements DeploymentServiceMBean {

    private final EsbServer server;

    DeploymentService(EsbServer server) {
        this.server = server;
    }

    /**
     * Only reads the descriptor and records the assembly. A JBI deployment service hands each
     * service unit to its component's ServiceUnitManager, but this stub does not, so no component
     * code runs on deploy, start, stop, shutDown or undeploy.
     */
    public String deploy(String url) throws Exception {
        Descriptor d = Descriptor.read(url);
        if (!d.kind.equals("service-assembly")) {
            throw new Exception(url + " holds a " + d.kind + ", not a service assembly");
        }
        synchronized (server) {
            if (server.assemblies.containsKey(d.name)) {
                throw new Exception("service assembly '" + d.name + "' is already deployed");
            }
            for (Descriptor.Unit unit : d.units) {
                if (!canDeployToComponent(unit.component)) {
                    throw new Exception("service unit '" + unit.name + "': component '" + unit.component
                            + "' is not installed or not started");
                }
            }
            EsbServer.Assembly sa = new EsbServer.Assembly();
            sa.descriptor = d;
            server.assemblies.put(d.name, sa);
            return result("deploy", d.name);
        }
    }

    /** The service assembly must be shut down first. */
    public String undeploy(String saName) throws Exception {
        synchronized (server) {
            EsbServer.Assembly sa = assembly(saName);
            if (!SHUTDOWN.equals(sa.state)) {
                throw new Exception("service assembly '" + saName + "' must be shut down first (it is " + sa.state
                        + ")");
            }
            server.assemblies.remove(saName);
            return result("undeploy", saName);
        }
    }

    private EsbServer.Assembly assembly(String saName) throws Exception {
        EsbServer.Assembly sa = server.assemblies.get(saName);
        if (sa == null) {
            throw new Exception("service assembly '" + saName + "' is not deployed");
        }
        return sa;
    }

    /** The JBI task result the management tools expect. */
    private static String result(String task, String saName) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<jbi-task version=\"1.0\" xmlns=\"http://java.sun.com/xml/ns/jbi/management-message\">"
                + "<jbi-task-result><frmwk-task-result><frmwk-task-result-details><task-result-details>"
                + "<task-id>" + task + "</task-id><task-result>SUCCESS</task-result><message-type>INFO</message-type>"
                + "<task-status-msg><msg-loc-info><loc-token>" + task + "</loc-token><loc-message>" + saName
                + "</loc-message></msg-loc-info></task-status-msg>"
                + "</task-result-details></frmwk-task-result-details></frmwk-task-result></jbi-task-result></jbi-task>";
    }

    public String[] getDeployedServiceUnitList(String componentName) {
        List<String> list = new ArrayList<String>();
        synchronized (server) {
            for (EsbServer.Assembly sa : server.assemblies.values()) {
                for (Descriptor.Unit unit : sa.descriptor.units) {
                    if (unit.component.equals(componentName)) {
                        list.add(unit.name);
                    }
                }
            }
        }
        return list.toArray(new String[list.size()]);
    }

    public String[] getDeployedServiceAssemblies() {
        synchronized (server) {
            return server.assemblies.keySet().toArray(new String[0]);
        }
    }

    public String getServiceAssemblyDescriptor(String saName) throws Exception {
        synchronized (server) {
            return assembly(saName).descriptor.xml;
        }
    }

    public String[] getDeployedServiceAssembliesForComponent(String componentName) {
        Set<String> set = new LinkedHashSet<String>();
        synchronized (server) {
            for (EsbServer.Assembly sa : server.assemblies.values()) {
                for (Descriptor.Unit unit : sa.descriptor.units) {
                    if (unit.component.equals(componentName)) {
                        set.add(sa.descriptor.name);
                    }
                }
            }
        }
        return set.toArray(new String[set.size()]);
    }

    public String[] getComponentsForDeployedServiceAssembly(String saName) throws Exception {
        Set<String> set = new LinkedHashSet<String>();
        synchronized (server) {
            for (Descriptor.Unit unit : assembly(saName).descriptor.units) {
                set.add(unit.component);
            }
        }
        return set.toArray(new String[set.size()]);
    }

    public boolean isDeployedServiceUnit(String componentName, String suName) {
        for (String su : getDeployedServiceUnitList(componentName)) {
            if (su.equals(suName)) {
                return true;
            }
        }
        return false;
    }

    /** A component accepts deployments while it is installed and started. */
    public boolean canDeployToComponent(String componentName) {
        synchronized (server) {
            Component c = server.components.get(componentName);
            return c != null && c.isStarted();
        }
    }

    /** Starting needs every target component started. */
    public String start(String saName) throws Exception {
        synchronized (server) {
            EsbServer.Assembly sa = assembly(saName);
            for (Descriptor.Unit unit : sa.descriptor.units) {
                if (!canDeployToComponent(unit.component)) {
                    throw new Exception("component '" + unit.component + "' of service unit '" + unit.name
                            + "' is not started");
                }
            }
            sa.state = STARTED;
            return result("start", saName);
        }
    }

    public String stop(String saName) throws Exception {
        synchronized (server) {
            EsbServer.Assembly sa = assembly(saName);
            if (!STARTED.equals(sa.state)) {
                throw new Exception("service assembly '" + saName + "' is not started");
            }
            sa.state = STOPPED;
            return result("stop", saName);
        }
    }

    public String shutDown(String saName) throws Exception {
        synchronized (server) {
            EsbServer.Assembly sa = assembly(saName);
            if (STARTED.equals(sa.state)) {
                throw new Exception("service assembly '" + saName + "' must be stopped first");
            }
            sa.state = SHUTDOWN;
            return result("shutDown", saName);
        }
    }

    public String getState(String saName) throws Exception {
        synchronized (server) {
            return assembly(saName).state;
        }
    }
}
