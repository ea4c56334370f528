/*
 * Keeps a naming registry as a map from context path to a map of bindings, shared with peer
 * servers that join a TRIBe group channel. A Status field moves from NOT_INITIALIZED through
 * INITIALIZED and STARTED to STOPPED as init, start and stop succeed, and becomes UNKNOWN when any
 * of them fails. init builds the data with an empty root context, the UDP discovery, the
 * membership service and the group channel. start joins the group, waits for the full-update
 * thread to finish while the group thread runs, then starts the socket server thread.
 * processRequest runs one registry operation at a time through RegistryUtil, and processResponse
 * can replace the whole data map once, from a peer's full update.
 */
package org.objectweb.petals.kernel.registry;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.NamingException;

import org.objectweb.petals.kernel.admin.ConfigurationService;
import org.objectweb.petals.kernel.registry.msg.request.RegistryRequest;
import org.objectweb.petals.kernel.registry.msg.response.RegistryResponse;
import org.objectweb.petals.kernel.registry.thread.FullUpdateThread;
import org.objectweb.petals.kernel.registry.thread.SocketServerThread;
import org.objectweb.petals.kernel.registry.thread.TribeThread;
import org.objectweb.petals.util.LoggingUtil;
import org.objectweb.tribe.channel.AbstractReliableFifoChannel;
import org.objectweb.tribe.channel.ReliableGroupChannelWithGms;
import org.objectweb.tribe.channel.tcp.TcpChannelPool;
import org.objectweb.tribe.common.GroupIdentifier;
import org.objectweb.tribe.common.IpAddress;
import org.objectweb.tribe.gms.GroupMembershipService;
import org.objectweb.tribe.gms.discovery.UdpDiscoveryService;

/**
 * Registry server sharing its data over a TRIBe group
 */
public class TribeServer implements RegistryServer {
    /**
     * Only init, start and stop change this, and each checks it first, so the life cycle runs in
     * one direction and cannot restart after stop or after a failure.
     */
    private Status status;
    private int port;
    private String host;

    protected ReliableGroupChannelWithGms channel;

    /**
     * Keys are context paths, with "/" as the root; the whole map is replaced by the first
     * full-update response or by setData, so a reference taken earlier no longer sees later
     * changes.
     */
    protected Map<String, Map<String, Object>> data;

    protected UdpDiscoveryService discovery;

    /**
     * doStart blocks until this thread ends before it starts the socket server.
     */
    protected FullUpdateThread electMasterThread;

    // True if the data is up to date
    protected boolean fullyUpdated;

    protected GroupMembershipService gms;

    protected GroupIdentifier groupId;

    // Name used by the TRIBe group
    protected String groupName = "TRIBe";

    protected RegistryUtil registryUtil;

    protected SocketServerThread socketServerThread;

    // Start time in ms
    protected long startTime;

    protected TribeThread tribeThread;

    protected IpAddress multicastIP;

    protected IpAddress replyIP;

    protected LoggingUtil log;

    // Receives the containers known to the group after the full update
    protected ConfigurationService configurationService = new ConfigurationService();

    /**
     * @param host
     * @param port
     * @param multicastIP
     * @param replyIP
     * @param groupName
     *            the group name, or null to keep the default one
     * @param log
     */
    public TribeServer(String host, int port, IpAddress multicastIP,
            IpAddress replyIP, String groupName, LoggingUtil log) {
        // Null host, multicastIP or replyIP is rejected with an IllegalArgumentException that has
        // no message; log and groupName may be null.
        if (host == null || multicastIP == null || replyIP == null) {
            throw new IllegalArgumentException();
        }
        this.log = log;
        this.host = host;
        this.port = port;
        this.multicastIP = multicastIP;
        this.replyIP = replyIP;
        if (groupName != null) {
            this.groupName = groupName;
        }
        status = Status.NOT_INITIALIZED;
        // Taken at construction rather than at start, so a server built earlier counts as older
        // even if it was started later.
        startTime = System.currentTimeMillis();
    }

    // Initialize the data with an empty root context
    private void initData() {
        // The outer TreeMap keeps context paths sorted, and the wrapper synchronizes each call on
        // it; the per-context TreeMaps inside are not wrapped.
        data = Collections
                .synchronizedMap(new TreeMap<String, Map<String, Object>>());
        data.put("/", new TreeMap<String, Object>());
    }

    /**
     * Process a registry request
     * 
     * @param request
     *            information about the service to perform
     * @return the return value of the service, or null
     */
    public synchronized Object processRequest(RegistryRequest request)
            throws NamingException {

        // The method is synchronized on the server, so two requests never run together; bind,
        // destroySubcontext, rebind, rename and unbind leave this null.
        Object result = null;

        switch (request.getType()) {
        case bind:
            registryUtil.bind(request.getArg1(), request.getArg2(), request
                    .getArg3());
            break;

        case createSubcontext:
            result = registryUtil.createSubcontext(request.getArg1(), request
                    .getArg2());
            break;

        case destroySubcontext:
            registryUtil.destroySubcontext(request.getArg1(), request.getArg2());
            break;

        case fullUpdate:
            // The live map itself is returned rather than a copy.
            result = data;
            break;

        case list:
            result = registryUtil.list(request.getArg1(), request.getArg2());
            break;

        case listBindings:
            result = registryUtil.listBindings(request.getArg1(), request
                    .getArg2());
            break;

        case lookup:
            result = registryUtil.lookup(request.getArg1(), request.getArg2());
            break;

        case lookupLink:
            result = registryUtil.lookupLink(request.getArg1(), request
                    .getArg2());
            break;

        case rebind:
            registryUtil.rebind(request.getArg1(), request.getArg2(), request
                    .getArg3());
            break;

        case rename:
            registryUtil.rename(request.getArg1(), request.getArg2(), request
                    .getArg3());
            break;

        case unbind:
            registryUtil.unbind(request.getArg1(), request.getArg2());
            break;

        }

        return result;

    }

    /**
     * This method is called when a response has been received
     * 
     * @param response
     *            the response received
     * @return "i can be a master" if the sender started later than this
     *         server, otherwise null
     */
    public Object processResponse(RegistryResponse response) {
        String result = null;
        switch (response.getType()) {
        case fullUpdate:
            // only apply the first full update
            if (!fullyUpdated) {
                fullyUpdated = true;
                // The received map replaces everything, including the root context that initData
                // created; later full updates are ignored until setFullyUpdated(false) is called.
                data = (Map<String, Map<String, Object>>) response.getArg1();
            }
            break;
        case myStartTime:

            // Example: with a startTime of 1000 and a peer start time of 1500, the peer started
            // later and "i can be a master" is returned; with 1000 or less the result stays null.
            if (((Long) response.getArg1()).longValue() > startTime) {
                result = "i can be a master";
            }
            break;
        }

        return result;
    }

    /**
     * Start the server
     */
    public void start() throws TribeException {
        // Start is accepted only right after a successful init; a stopped server cannot be started
        // again because init also requires NOT_INITIALIZED.
        if (status != Status.INITIALIZED) {
            throw new TribeException(
                    "Can ot start the server in this state : " + status);
        }
        try {
            doStart();
        } catch (Exception e) {
            // After this, no life-cycle method accepts the server, since none of them allows
            // UNKNOWN.
            status = Status.UNKNOWN;

            throw new TribeException("Can not start the JNDI server", e);
        }
        status = Status.STARTED;
    }

    /**
     * Stop the server
     */
    public void stop() throws TribeException {
        if (status != Status.STARTED) {
            throw new TribeException(
                    "Can not stop the server in this state : " + status);
        }
        try {
            doStop();
        } catch (Exception e) {
            status = Status.UNKNOWN;
            throw new TribeException("Can not stop the JNDI server", e);
        }
        status = Status.STOPPED;
    }

    /**
     * Initialize the Server
     */
    public void init() throws Exception {
        if (status != Status.NOT_INITIALIZED) {
            throw new TribeException(
                    "Can not initialize the server in this state : " + status);
        }
        try {
            doInit();
        } catch (Exception e) {
            status = Status.UNKNOWN;
            throw new TribeException("Can not initialize the JNDI server", e);
        }
        status = Status.INITIALIZED;
    }

    protected void doInit() throws Exception {
        // RegistryUtil gets this server before initData creates the map.
        registryUtil = new RegistryUtil(this);
        registryUtil.setLog(log);

        initData();
        discovery = new UdpDiscoveryService(multicastIP, replyIP);
        // The membership service uses the shared TcpChannelPool singleton, which doStop later
        // removes this server's channel from.
        gms = new GroupMembershipService(replyIP, TcpChannelPool
                .getChannelPool(), discovery);
        channel = new ReliableGroupChannelWithGms(gms);

        groupId = new GroupIdentifier(groupName);

    }

    /**
     * Start all the threads
     */
    protected void doStart() throws Exception {
        socketServerThread = new SocketServerThread(this);

        tribeThread = new TribeThread(this);
        electMasterThread = new FullUpdateThread(this);

        // The group is joined before any thread starts, and the one-second pause comes after the
        // join and before the full-update thread is started.
        channel.join(groupId);
        Thread.sleep(1000);
        electMasterThread.start();
        tribeThread.start();
        // This blocks until the full-update thread ends, so the socket server starts only after
        // the full-update phase.
        electMasterThread.join();

        socketServerThread.start();

    }

    /**
     * Stop the server by stopping all threads
     */
    protected void doStop() throws Exception {
        // The threads are told to stop first, then the network parts are torn down, and only then
        // does the method wait for the discovery and thread ends.
        tribeThread.shutdown();

        socketServerThread.terminate();

        // This local variable hides the field, which is why the field is then reached as
        // this.channel.
        AbstractReliableFifoChannel channel = TcpChannelPool.getChannelPool()
                .getChannel(this.channel.getLocalMembership().getAddress());
        TcpChannelPool.getChannelPool().removeChannelFromPool(channel);
        discovery.kill();
        // The group is left before the channel is closed and the membership service is stopped.
        gms.quit(this.channel, groupId);
        this.channel.close();
        gms.stop();

        discovery.join();
        tribeThread.join();
        socketServerThread.join();
        // These fields are cleared only after every join has returned.
        this.gms = null;
        this.discovery = null;
        this.channel = null;

    }

    /**
     * @return Returns the channel.
     */
    public ReliableGroupChannelWithGms getChannel() {
        return channel;
    }

    /**
     * @return Returns the data.
     */
    public Map<String, Map<String, Object>> getData() {
        // Returns the current reference, which is the received map once a full update has been
        // applied.
        return data;
    }

    /**
     * @return Returns the startTime.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @return Returns the fullyUpdated.
     */
    public boolean isFullyUpdated() {
        return fullyUpdated;
    }

    public LoggingUtil getLog() {
        return log;
    }

    public ConfigurationService getConfigurationService() {
        return configurationService;
    }


    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @param data
     *            The data to set.
     */
    public void setData(Map<String, Map<String, Object>> data) {
        // Replaces the reference without locking, so callers already holding the old map keep
        // using it.
        this.data = data;
    }

    /**
     * @param fullyUpdated
     *            The fullyUpdated to set.
     */
    public void setFullyUpdated(boolean fullyUpdated) {
        this.fullyUpdated = fullyUpdated;
    }

    /**
     * Life-cycle states; init, start and stop each accept a single state and move to the next one.
     */
    public enum Status {
    	/**
         * Initial state
         */
        NOT_INITIALIZED, 

        /**
         * State after the initialization has been done
         */
        INITIALIZED, 

        /**
         * STARTED and STOPPED follow a successful start and stop, and UNKNOWN follows any failed
         * init, start or stop.
         */
        STARTED, STOPPED, UNKNOWN
    }

}
