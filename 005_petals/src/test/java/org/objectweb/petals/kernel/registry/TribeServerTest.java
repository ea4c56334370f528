package org.objectweb.petals.kernel.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Logger;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;
import org.objectweb.petals.kernel.registry.jndi.JNDIConnection;
import org.objectweb.petals.kernel.registry.jndi.NamingContextImpl;
import org.objectweb.petals.kernel.registry.msg.request.RegistryRequest;
import org.objectweb.petals.util.LoggingUtil;
import org.objectweb.petals.util.SystemUtil;
import org.objectweb.tribe.common.IpAddress;

// a registry whose socket thread dies leaves its client waiting
@Timeout(value = 60, threadMode = ThreadMode.SEPARATE_THREAD)
class TribeServerTest {

    static IpAddress multicast;

    static String group = "test" + System.nanoTime();

    static TribeServer first;

    static TribeServer second;

    static Context firstRoot;

    @BeforeAll
    static void startFirst() throws Exception {
        try (DatagramSocket s = new DatagramSocket(0)) {
            multicast = new IpAddress("239.255.82." + (1 + s.getLocalPort() % 250), s.getLocalPort());
        }
        first = start();
        firstRoot = root(first);
    }

    @AfterAll
    static void stop() throws Exception {
        // second is null if the first test ended before starting it.
        first.stop();
        if (second != null) {
            second.stop();
        }
    }

    static int freePort() throws Exception {
        // The socket is closed on return, so the port is only known to be free at that moment.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    static TribeServer start() throws Exception {
        int port = freePort();
        // Set before each server is built, as RegistryMain does; a later start overwrites these
        // values.
        System.setProperty(SystemUtil.HOST, "127.0.0.1");
        System.setProperty(SystemUtil.JNDI_PORT, String.valueOf(port));
        TribeServer server = new TribeServer("127.0.0.1", port, multicast, new IpAddress(
                "127.0.0.1", freePort()), group, new LoggingUtil(Logger.getLogger("test")));
        if (first != null) {
            server.startTime = first.startTime; // as if both started in the same millisecond
        }
        server.init();
        server.start();
        // the socket server thread binds its port once started
        JNDIConnection connection = new JNDIConnection(port, "127.0.0.1");
        // Pings until the server answers: 51 failed attempts are each followed by 100 ms of sleep,
        // and the 52nd failure is rethrown. Only CommunicationException is retried.
        for (int i = 0;; i++) {
            try {
                connection.send(new RegistryRequest(RegistryRequest.RequestType.ping, null,
                        null, null, 0, 0));
                return server;
            } catch (CommunicationException e) {
                if (i > 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    static Context root(TribeServer server) {
        return new NamingContextImpl(new Hashtable(), new JNDIConnection(server.getPort(),
                "127.0.0.1"), "/");
    }

    /**
     * Drains the enumeration into a list, keeping the server's order.
     */
    static List<String> names(NamingEnumeration<NameClassPair> e) throws NamingException {
        List<String> names = new ArrayList<String>();
        while (e.hasMore()) {
            names.add(e.next().getName());
        }
        return names;
    }

    @Test
    void clientsShareTheRegistryAcrossTheGroup() throws Exception {
        firstRoot.bind("job", "value");
        assertEquals("value", firstRoot.lookup("job"));
        Context services = firstRoot.createSubcontext("services");
        services.createSubcontext("nested").bind("deep", 1);
        assertEquals(1, firstRoot.lookup("services/nested/deep"));
        // list("") on "/services/" goes to the server as parent "/" and key "services".
        assertEquals(List.of("nested"), names(services.list("")));
        firstRoot.destroySubcontext("services");
        assertFalse(names(firstRoot.list("")).contains("services"));

        // Started only after the writes above, so "job" can reach the second server only from its
        // group.
        second = start();
        Context secondRoot = root(second);
        assertEquals("value", secondRoot.lookup("job"));
        secondRoot.bind("fromSecond", "written on the second");
        // Group writes arrive asynchronously, so the first server is polled for up to 50 times 100
        // ms.
        for (int i = 0; i < 50 && !names(firstRoot.list("")).contains("fromSecond"); i++) {
            Thread.sleep(100);
        }
        assertEquals("written on the second", firstRoot.lookup("fromSecond"));
    }

    @Test
    void namingRules() throws Exception {
        assertThrows(NameNotFoundException.class, () -> firstRoot.lookup("missing"));

        firstRoot.bind("old", "renamed value");
        firstRoot.rename("old", "new");
        assertEquals("renamed value", firstRoot.lookup("new"));
        assertThrows(NameNotFoundException.class, () -> firstRoot.lookup("old"));
        // a rename onto a taken name keeps the old name
        firstRoot.bind("taken", "other");
        assertThrows(NameAlreadyBoundException.class, () -> firstRoot.rename("new", "taken"));
        assertEquals("renamed value", firstRoot.lookup("new"));

        // the contexts below a destroyed one go with it
        Context created = firstRoot.createSubcontext("outer");
        created.createSubcontext("inner").bind("x", "y");
        created.createSubcontext("inner2");
        firstRoot.destroySubcontext("outer");
        Context outer = firstRoot.createSubcontext("outer");
        assertEquals(List.of(), names(outer.list("")));
        // Any NamingException is accepted, since the old inner path is simply gone.
        assertThrows(NamingException.class, () -> firstRoot.lookup("outer/inner/x"));

        // creating a context under a taken name leaves the existing one whole
        outer.bind("kept", "here");
        assertThrows(NameAlreadyBoundException.class, () -> firstRoot.createSubcontext("outer"));
        assertEquals("here", firstRoot.lookup("outer/kept"));

        // from a subcontext, an absolute name starts at the root and "./" at the subcontext
        assertEquals("renamed value", outer.lookup("/new"));
        assertEquals("here", outer.lookup("./kept"));
    }
}
