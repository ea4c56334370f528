/*
 * Stand-in of the ESB server (not the real product): management interface of a component's
 * configuration MBean.
 */
package devtools.esbserver;

public interface ComponentConfigurationMBean {

    String getComponentName();

    int getPoolSize();

    void setPoolSize(int poolSize);

    long getTimeout();

    void setTimeout(long timeout);

    /** Puts the settings back to their first values. */
    void reset();
}
