/*
 * Stand-in of the ESB server (not the real product): the services explorer agent. It carries an
 * exchange to a deployed endpoint; the provider's stand-in answers with the content it received
 * (an echo). Each exchange goes to the monitoring and to the provider's performance notifier.
 */
package devtools.esbserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.jbi.management.DeploymentServiceMBean;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

class ServicesExplorer implements ServicesExplorerMBean {

    static final String CONSUMER = "servicesexplorer";

    static final String REPLY_TYPE = "servicesexplorer.reply";

    private static final AtomicLong SEQUENCE = new AtomicLong();

    final NotificationBroadcasterSupport emitter = new NotificationBroadcasterSupport();

    private final EsbServer server;

    ServicesExplorer(EsbServer server) {
        this.server = server;
    }

    /** An endpoint found in a deployed unit, with its unit and assembly. */
    private static class Found {
        EsbServer.Assembly assembly;
        Descriptor.Unit unit;
        Descriptor.Endpoint endpoint;
    }

    private List<Found> endpoints() {
        List<Found> list = new ArrayList<Found>();
        synchronized (server) {
            for (EsbServer.Assembly sa : server.assemblies.values()) {
                for (Descriptor.Unit unit : sa.descriptor.units) {
                    if (unit.archive != null) {
                        for (Descriptor.Endpoint ep : unit.archive.endpoints) {
                            Found f = new Found();
                            f.assembly = sa;
                            f.unit = unit;
                            f.endpoint = ep;
                            list.add(f);
                        }
                    }
                }
            }
        }
        return list;
    }

    private Found find(String endpointName) {
        for (Found f : endpoints()) {
            if (f.endpoint.name.equals(endpointName)) {
                return f;
            }
        }
        return null;
    }

    public String[] getEndpointsNames() {
        List<Found> list = endpoints();
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).endpoint.name;
        }
        return names;
    }

    public String getEndpointInterfacesFromName(String endpointName) {
        Found f = find(endpointName);
        return f == null ? null : f.endpoint.interfaceName;
    }

    public String getEndpointDescriptionFromName(String endpointName) {
        Found f = find(endpointName);
        if (f == null) {
            return null;
        }
        return "endpoint " + f.endpoint.name + "\nservice " + f.endpoint.service + "\ninterface "
                + f.endpoint.interfaceName + "\nservice unit " + f.unit.name
                + (f.unit.description != null ? " (" + f.unit.description + ")" : "") + "\ncomponent "
                + f.unit.component + "\nservice assembly " + f.assembly.descriptor.name;
    }

    public void send(String interfaces, String operation, String endpoint, String in, String mep, long timeout) {
        Thread t = new Thread(() -> reply(exchange(operation, endpoint, in, mep)), "servicesexplorer");
        t.setDaemon(true);
        t.start();
    }

    /** Carries the exchange and gives the text of the reply. */
    private String exchange(String operation, String endpointName, String in, String mep) {
        Found f = find(endpointName);
        if (f == null) {
            return "ERROR: no endpoint '" + endpointName + "' is deployed";
        }
        Component provider;
        synchronized (server) {
            provider = server.components.get(f.unit.component);
            if (provider == null || !provider.isStarted()) {
                return "ERROR: component '" + f.unit.component + "' is not started";
            }
            if (!DeploymentServiceMBean.STARTED.equals(f.assembly.state)) {
                return "ERROR: service assembly '" + f.assembly.descriptor.name + "' is not started";
            }
        }
        boolean withOut = "InOut".equals(mep) || "InOptionalOut".equals(mep);
        String id = "exchange-" + SEQUENCE.incrementAndGet();
        long start = System.currentTimeMillis();
        String inStatus = withOut ? "Active" : "Done";
        List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
        messages.add(message(id, start, CONSUMER, "consumer", "in", inStatus, f, in));
        messages.add(message(id, start, f.unit.component, "provider", "in", inStatus, f, in));
        long end = System.currentTimeMillis();
        if (withOut) {
            messages.add(message(id, end, f.unit.component, "provider", "out", "Done", f, in));
            messages.add(message(id, end, CONSUMER, "consumer", "out", "Done", f, in));
        }
        server.carry(messages, provider, mep, end - start, operation);
        return withOut ? in : "DONE";
    }

    private static Map<String, Object> message(String id, long time, String component, String role, String type,
            String status, Found f, String content) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("id", id);
        m.put("time", time);
        m.put("component", component);
        m.put("role", role);
        m.put("type", type);
        m.put("status", status);
        m.put("serviceName", f.endpoint.service);
        m.put("endpointName", f.endpoint.name);
        m.put("content", content);
        return m;
    }

    private void reply(String text) {
        try {
            Notification n = new Notification(REPLY_TYPE, new ObjectName(EsbServer.SERVICES_EXPLORER),
                    SEQUENCE.incrementAndGet(), System.currentTimeMillis(), "reply");
            n.setUserData(text);
            emitter.sendNotification(n);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
