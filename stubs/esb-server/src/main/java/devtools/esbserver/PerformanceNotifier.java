/*
 * Stand-in of the ESB server (not the real product): the performance notifier of one component,
 * a dynamic MBean with the attribute notificationsEnabled; while enabled, each exchange the
 * component serves is sent as a performanceNotificationData notification.
 */
package devtools.esbserver;

import java.util.concurrent.atomic.AtomicLong;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;
import javax.management.ReflectionException;

class PerformanceNotifier extends NotificationBroadcasterSupport implements DynamicMBean {

    static final String TYPE = "performanceNotificationData";

    private static final AtomicLong SEQUENCE = new AtomicLong();

    final ObjectName objectName;

    private final String owner;

    private volatile boolean enabled;

    PerformanceNotifier(String component) {
        this.owner = component;
        try {
            // keys in this order, the name in lower case: clients match the lower-cased string
            this.objectName = new ObjectName("org.objectweb.petals:type=custom,name=performance_notifier_"
                    + component.toLowerCase());
        } catch (MalformedObjectNameException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** userData: id, epoch-ms, owner, type, duration (ms), data. */
    void emit(String id, long time, String type, long duration, String data) {
        if (enabled) {
            Notification n = new Notification(TYPE, objectName, SEQUENCE.incrementAndGet(), time,
                    "exchange " + id + " served by " + owner);
            n.setUserData(new String[] {id, String.valueOf(time), owner, type, String.valueOf(duration), data});
            sendNotification(n);
        }
    }

    public Object getAttribute(String attribute) throws AttributeNotFoundException {
        if ("notificationsEnabled".equals(attribute)) {
            return enabled;
        }
        throw new AttributeNotFoundException(attribute);
    }

    public void setAttribute(Attribute attribute) throws AttributeNotFoundException,
            InvalidAttributeValueException {
        if (!"notificationsEnabled".equals(attribute.getName())) {
            throw new AttributeNotFoundException(attribute.getName());
        }
        if (!(attribute.getValue() instanceof Boolean)) {
            throw new InvalidAttributeValueException("notificationsEnabled takes a Boolean");
        }
        enabled = (Boolean) attribute.getValue();
    }

    public AttributeList getAttributes(String[] attributes) {
        AttributeList list = new AttributeList();
        for (String a : attributes) {
            if ("notificationsEnabled".equals(a)) {
                list.add(new Attribute(a, enabled));
            }
        }
        return list;
    }

    public AttributeList setAttributes(AttributeList attributes) {
        AttributeList set = new AttributeList();
        for (Attribute a : attributes.asList()) {
            try {
                setAttribute(a);
                set.add(a);
            } catch (Exception e) {
                // left out of the result, as the JMX contract says
            }
        }
        return set;
    }

    public Object invoke(String actionName, Object[] params, String[] signature) throws ReflectionException {
        throw new ReflectionException(new NoSuchMethodException(actionName));
    }

    public MBeanInfo getMBeanInfo() {
        return new MBeanInfo(getClass().getName(), "Performance notifier of " + owner,
                new MBeanAttributeInfo[] {new MBeanAttributeInfo("notificationsEnabled", "boolean",
                        "whether notifications are sent", true, true, false)},
                null, null, getNotificationInfo());
    }

    @Override
    public MBeanNotificationInfo[] getNotificationInfo() {
        return new MBeanNotificationInfo[] {new MBeanNotificationInfo(new String[] {TYPE},
                Notification.class.getName(), "one per exchange served")};
    }
}
