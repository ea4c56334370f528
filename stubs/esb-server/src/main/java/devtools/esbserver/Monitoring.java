/*
 * Stand-in of the ESB server (not the real product): the monitoring MBean. While monitoring is on,
 * it records the messages of the exchanges the server carries and sends them in notifications
 * whose userData is an ArrayList of message maps, once MessagesThreshold messages wait or
 * TimeSendLimit ms have passed.
 */
package devtools.esbserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

class Monitoring implements MonitoringMBean {

    static final String NOTIFICATION_TYPE = "monitoring.messages";

    final NotificationBroadcasterSupport emitter = new NotificationBroadcasterSupport();

    private boolean active;

    private int timeSendLimit = 10000;

    private int messagesThreshold = 50;

    private long sequence;

    private long lastSent;

    private final List<Map<String, Object>> waiting = new ArrayList<Map<String, Object>>();

    /** Recorded messages by exchange id, in arrival order. */
    private final Map<String, List<Map<String, Object>>> exchanges = new LinkedHashMap<String, List<Map<String, Object>>>();

    private ScheduledExecutorService timer;

    public synchronized void activateMonitoring(boolean on) {
        if (on && timer == null) {
            lastSent = System.currentTimeMillis();
            timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "monitoring");
                t.setDaemon(true);
                return t;
            });
            timer.scheduleWithFixedDelay(this::sendIfDue, 100, 100, TimeUnit.MILLISECONDS);
        } else if (!on && timer != null) {
            timer.shutdownNow();
            timer = null;
            send();
        }
        active = on;
    }

    public synchronized boolean isMonitoringActive() {
        return active;
    }

    public synchronized int getTimeSendLimit() {
        return timeSendLimit;
    }

    public synchronized void setTimeSendLimit(int timeSendLimit) {
        this.timeSendLimit = timeSendLimit;
    }

    public synchronized int getMessagesThreshold() {
        return messagesThreshold;
    }

    public synchronized void setMessagesThreshold(int messagesThreshold) {
        this.messagesThreshold = messagesThreshold;
    }

    public synchronized List<List<Map<String, Object>>> getExchanges(long sinceTime) {
        List<List<Map<String, Object>>> result = new ArrayList<List<Map<String, Object>>>();
        for (List<Map<String, Object>> exchange : exchanges.values()) {
            List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : exchange) {
                if ((Long) m.get("time") >= sinceTime) {
                    messages.add(new HashMap<String, Object>(m));
                }
            }
            if (!messages.isEmpty()) {
                result.add(messages);
            }
        }
        return result;
    }

    /** Messages of one exchange the server carried; kept only while monitoring is on. */
    synchronized void record(List<Map<String, Object>> messages) {
        if (!active) {
            return;
        }
        for (Map<String, Object> m : messages) {
            String id = (String) m.get("id");
            List<Map<String, Object>> exchange = exchanges.get(id);
            if (exchange == null) {
                exchange = new ArrayList<Map<String, Object>>();
                exchanges.put(id, exchange);
            }
            exchange.add(m);
            waiting.add(m);
        }
        if (waiting.size() >= messagesThreshold) {
            send();
        }
    }

    private synchronized void sendIfDue() {
        if (System.currentTimeMillis() - lastSent >= timeSendLimit) {
            send();
        }
    }

    private void send() {
        lastSent = System.currentTimeMillis();
        if (waiting.isEmpty()) {
            return;
        }
        Notification n;
        try {
            n = new Notification(NOTIFICATION_TYPE, new ObjectName(EsbServer.MONITORING), ++sequence, lastSent,
                    waiting.size() + " message(s)");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : waiting) {
            data.add(new HashMap<String, Object>(m));
        }
        n.setUserData(data);
        waiting.clear();
        emitter.sendNotification(n);
    }
}
