/*
 * Stand-in of the ESB server (not the real product): an installed component and its life-cycle
 * MBean; each state change is sent as a jmx.attribute.change notification.
 */
package devtools.esbserver;

import java.util.concurrent.atomic.AtomicLong;

import javax.jbi.JBIException;
import javax.jbi.management.ComponentLifeCycleMBean;
import javax.management.AttributeChangeNotification;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

class Component implements ComponentLifeCycleMBean {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    final EsbServer server;

    final Descriptor descriptor;

    final ObjectName objectName;

    final NotificationBroadcasterSupport emitter = new NotificationBroadcasterSupport();

    final PerformanceNotifier performance;

    private String state = SHUTDOWN;

    Component(EsbServer server, Descriptor descriptor) throws JBIException {
        this.server = server;
        this.descriptor = descriptor;
        try {
            this.objectName = new ObjectName("Petals:name=" + descriptor.name + ",type=lifecycle");
        } catch (MalformedObjectNameException e) {
            throw new JBIException("bad component name '" + descriptor.name + "'", e);
        }
        this.performance = new PerformanceNotifier(descriptor.name);
    }

    public synchronized String getCurrentState() {
        return state;
    }

    public ObjectName getExtensionMBeanName() {
        return null;
    }

    /**
     * Only records STARTED and sends the notification, from any state. A JBI container's
     * life-cycle MBean start also runs the component's own ComponentLifeCycle, but this stub runs
     * no component code.
     */
    public void start() throws JBIException {
        change(STARTED);
    }

    public void stop() throws JBIException {
        if (!STARTED.equals(getCurrentState())) {
            throw new JBIException("component '" + descriptor.name + "' is not started");
        }
        change(STOPPED);
    }

    public void shutDown() throws JBIException {
        change(SHUTDOWN);
    }

    boolean isStarted() {
        return STARTED.equals(getCurrentState());
    }

    private void change(String newState) {
        String old;
        synchronized (this) {
            old = state;
            state = newState;
        }
        if (!old.equals(newState)) {
            emitter.sendNotification(new AttributeChangeNotification(objectName, SEQUENCE.incrementAndGet(),
                    System.currentTimeMillis(), "component '" + descriptor.name + "': " + old + " -> " + newState,
                    "CurrentState", "java.lang.String", old, newState));
        }
    }
}
