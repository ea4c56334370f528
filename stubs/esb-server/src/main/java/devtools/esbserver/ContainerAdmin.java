/*
 * Stand-in of the ESB server (not the real product): the container admin MBean.
 */
package devtools.esbserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.jbi.management.DeploymentServiceMBean;

class ContainerAdmin implements ContainerAdminMBean {

    private final EsbServer server;

    ContainerAdmin(EsbServer server) {
        this.server = server;
    }

    public void stopContainer() throws Exception {
        synchronized (server) {
            for (String sa : server.deployment.getDeployedServiceAssemblies()) {
                if (DeploymentServiceMBean.STARTED.equals(server.deployment.getState(sa))) {
                    server.deployment.stop(sa);
                }
            }
            for (Component c : server.components.values()) {
                if (c.isStarted()) {
                    c.stop();
                }
            }
            server.state = "stopped";
        }
    }

    public void shutdownContainer() throws Exception {
        stopContainer();
        server.closeLater();
    }

    public Collection<Map<String, String>> getAllServersConfiguration() {
        Collection<Map<String, String>> all = new ArrayList<Map<String, String>>();
        all.add(server.configuration());
        return all;
    }

    public Collection<Map<String, String>> getAllStartedServersConfiguration() {
        Collection<Map<String, String>> started = new ArrayList<Map<String, String>>();
        for (Map<String, String> conf : getAllServersConfiguration()) {
            if ("started".equals(conf.get("state"))) {
                started.add(conf);
            }
        }
        return started;
    }

    public Map<String, String> getServerConfiguration() {
        return server.configuration();
    }
}
