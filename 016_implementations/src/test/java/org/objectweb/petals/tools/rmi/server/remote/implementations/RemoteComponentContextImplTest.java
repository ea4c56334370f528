/*
 * Starts a ServiceMix container and wraps a client's component context in
 * RemoteComponentContextImpl. It binds that object into an RMI registry that listens only on
 * loopback, then looks it up the way a remote client would. It checks that calls through the stub
 * return what the local context returns, that an activated endpoint becomes visible through the
 * container, and that the container's exception crosses RMI.
 */
package org.objectweb.petals.tools.rmi.server.remote.implementations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.jbi.JBIException;
import javax.jbi.component.ComponentContext;
import javax.jbi.servicedesc.ServiceEndpoint;
import javax.xml.namespace.QName;

import org.apache.servicemix.client.DefaultServiceMixClient;
import org.apache.servicemix.jbi.container.JBIContainer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext;

import devtools.hosts.servicemix.ServiceMixHost;

class RemoteComponentContextImplTest {

    @Test
    void componentContextIsUsedFromAnRmiClientThroughTheStub(@TempDir Path tmp) throws Exception {
        // Makes exported stubs advertise the loopback address, which matches the registry's
        // loopback-only server socket.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        JBIContainer container = ServiceMixHost.start(tmp.toFile());
        int port;
        // Opens an ephemeral socket only to learn a free port number, then releases it for the
        // registry.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Registry registry = LocateRegistry.createRegistry(port, null,
            p -> new ServerSocket(p, 50, InetAddress.getLoopbackAddress()));
        ComponentContext context = new DefaultServiceMixClient(container).getContext();
        RemoteComponentContextImpl server = new RemoteComponentContextImpl(context);
        try {
            registry.bind("context", server);
            RemoteComponentContext remote =
                (RemoteComponentContext) LocateRegistry.getRegistry("127.0.0.1", port).lookup("context");
            // The lookup must yield the pre-generated RemoteComponentContextImpl_Stub class rather
            // than a dynamic proxy.
            assertEquals(RemoteComponentContextImpl_Stub.class, remote.getClass());
            assertEquals(context.getComponentName(), remote.getComponentName());
            assertEquals(context.getInstallRoot(), remote.getInstallRoot());
            assertNotNull(remote.getDeliveryChannel());

            QName service = new QName("urn:devtools", "RemoteService");
            remote.activateEndpoint(service, "remote-ep");
            ServiceEndpoint[] found = remote.getEndpointsForService(service);
            assertEquals(1, found.length);
            assertEquals("remote-ep", found[0].getEndpointName());
            // the container refuses a second activation of the endpoint: its JBIException reaches the client
            assertThrows(JBIException.class, () -> remote.activateEndpoint(service, "remote-ep"));
        } finally {
            // Unexports with force set to true, even if calls are in progress, so RMI no longer
            // holds the port or the objects after the test.
            UnicastRemoteObject.unexportObject(server, true);
            UnicastRemoteObject.unexportObject(registry, true);
            container.shutDown();
        }
    }
}
