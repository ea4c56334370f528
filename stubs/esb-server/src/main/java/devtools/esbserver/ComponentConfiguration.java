/*
 * Stand-in of the ESB server (not the real product): a component's configuration MBean, a few
 * settings kept in memory.
 */
package devtools.esbserver;

public class ComponentConfiguration implements ComponentConfigurationMBean {

    private static final int POOL_SIZE = 5;

    private static final long TIMEOUT = 30000;

    private final String componentName;

    private int poolSize = POOL_SIZE;

    private long timeout = TIMEOUT;

    ComponentConfiguration(String componentName) {
        this.componentName = componentName;
    }

    public String getComponentName() {
        return componentName;
    }

    public synchronized int getPoolSize() {
        return poolSize;
    }

    public synchronized void setPoolSize(int poolSize) {
        if (poolSize < 1) {
            throw new IllegalArgumentException("the pool size must be at least 1");
        }
        this.poolSize = poolSize;
    }

    public synchronized long getTimeout() {
        return timeout;
    }

    public synchronized void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public synchronized void reset() {
        poolSize = POOL_SIZE;
        timeout = TIMEOUT;
    }
}
