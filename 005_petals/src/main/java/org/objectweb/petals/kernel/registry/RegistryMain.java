package org.objectweb.petals.kernel.registry;

import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

import org.objectweb.petals.util.LoggingUtil;
import org.objectweb.petals.util.SystemUtil;
import org.objectweb.tribe.common.IpAddress;

/**
 * Starts a registry server: java ... RegistryMain HOST PORT MULTICAST_HOST:PORT REPLY_HOST:PORT
 * [GROUP]. Clients reach it at HOST:PORT; the servers of one group find each other on the
 * multicast address and exchange their updates on their reply addresses. Stops on Enter or a
 * signal.
 */
public final class RegistryMain {

    private RegistryMain() {
    }

    public static void main(String[] args) throws Exception {
        // Four arguments are required; otherwise the program exits with status 1.
        if (args.length < 4) {
            System.err.println("Usage: RegistryMain HOST PORT MULTICAST_HOST:PORT"
                    + " REPLY_HOST:PORT [GROUP]");
            System.exit(1);
        }
        // the socket server thread serves clients where SystemUtil tells
        System.setProperty(SystemUtil.HOST, args[0]);
        System.setProperty(SystemUtil.JNDI_PORT, args[1]);
        // The optional fifth argument is the group; it is null when absent.
        final TribeServer server = new TribeServer(args[0], Integer.parseInt(args[1]),
                address(args[2]), address(args[3]), args.length > 4 ? args[4] : null,
                new LoggingUtil(Logger.getLogger("petals.registry")));
        server.init();
        server.start();
        // Runs on a signal and also on the System.exit(0) below, so the server is stopped either
        // way.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                server.stop();
            } catch (TribeException e) {
                e.printStackTrace();
            }
        }));
        System.out.println("Registry server started on " + args[0] + ":" + args[1]
                + ", press Enter to stop");
        // Any input ends the wait; -1 means standard input is closed.
        if (System.in.read() < 0) {
            // no console: run until a signal
            new CountDownLatch(1).await();
        }
        // Exiting runs the shutdown hook, which stops the server.
        System.exit(0);
    }

    private static IpAddress address(String hostAndPort) {
        // The last colon splits the host from the port, e.g. "host:4000" gives "host" and 4000; a
        // value without a colon makes substring throw.
        int colon = hostAndPort.lastIndexOf(':');
        return new IpAddress(hostAndPort.substring(0, colon), Integer.parseInt(hostAndPort
                .substring(colon + 1)));
    }
}
