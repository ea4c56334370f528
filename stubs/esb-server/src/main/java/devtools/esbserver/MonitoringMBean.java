/*
 * Stand-in of the ESB server (not the real product): management interface of the monitoring MBean.
 */
package devtools.esbserver;

import java.util.List;
import java.util.Map;

public interface MonitoringMBean {

    /** While on, the messages of each exchange are recorded and sent as notifications. */
    void activateMonitoring(boolean active);

    boolean isMonitoringActive();

    /** Longest time (ms) a recorded message waits before its notification is sent. */
    int getTimeSendLimit();

    void setTimeSendLimit(int timeSendLimit);

    /** Number of waiting messages that makes the notification leave at once. */
    int getMessagesThreshold();

    void setMessagesThreshold(int messagesThreshold);

    /**
     * The exchanges recorded while monitoring, each the list of its messages (id, time, component,
     * role, type, status, serviceName, endpointName, content) sent at or after sinceTime (ms).
     */
    List<List<Map<String, Object>>> getExchanges(long sinceTime);
}
