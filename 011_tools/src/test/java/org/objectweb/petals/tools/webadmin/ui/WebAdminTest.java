/*
 * Starts an ESB server with one started binding component and two deployed service assemblies, a
 * separate JMX storage server, and the web application, then drives the application over HTTP the
 * way a browser would. All state is static and built once in start, so the tests share one ESB;
 * only the uninstall test changes its assemblies. Each test gets its own cookie-keeping client,
 * hence its own session, and stop tears the servers down in reverse order of their start.
 */
package org.objectweb.petals.tools.webadmin.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.petals.tools.webadmin.mbean.StorageAdminService;

import devtools.esbserver.EsbServer;

/** The web application in Jetty on loopback, against the ESB server stand-in and a storage server. */
class WebAdminTest {

    /**
     * Shared by all tests: the archives written by zip and the web application's root both live
     * here.
     */
    @TempDir
    static Path dir;

    static EsbServer esb;
    static int esbPort;
    static Registry storageRegistry;
    static JMXConnectorServer storage;
    static WebApp web;
    static String base;
    /**
     * Direct JMX connection to the ESB, used both to set it up and to check what the web
     * application did to it.
     */
    static MBeanServerConnection esbConnection;

    @BeforeAll
    static void start() throws Exception {
        esbPort = freePort();
        esb = EsbServer.start(esbPort);
        esbConnection = JMXConnectorFactory.connect(new JMXServiceURL(esb.getJmxUrl())).getMBeanServerConnection();
        // Signature for the single-String operations: loadNewInstaller, deploy and start each take
        // one archive URI or assembly name.
        String[] string = {"java.lang.String"};
        // loadNewInstaller returns an installer's name; install on it returns the component's
        // name, on which start is called, so the home page later reports file-bc as Started.
        ObjectName installer = (ObjectName) esbConnection.invoke(new ObjectName("Petals:name=Installation,type=service"),
                "loadNewInstaller", new Object[] {zip("bc.zip", "<jbi><component type=\"binding-component\">"
                        + "<identification><name>file-bc</name></identification></component></jbi>")}, string);
        esbConnection.invoke((ObjectName) esbConnection.invoke(installer, "install", null, null), "start", null, null);
        // Both assemblies hold one unit aimed at file-bc, so they can only be deployed after that
        // component is installed.
        for (String sa : new String[] {"sa-one", "sa-two"}) {
            esbConnection.invoke(deployment(), "deploy", new Object[] {zip(sa + ".zip", "<jbi><service-assembly>"
                    + "<identification><name>" + sa + "</name></identification><service-unit><identification>"
                    + "<name>su</name></identification><target><artifacts-zip>su.zip</artifacts-zip>"
                    + "<component-name>file-bc</component-name></target></service-unit></service-assembly></jbi>")},
                    string);
        }
        // Only sa-one is started; sa-two stays deployed but stopped, and it is what remains after
        // the uninstall test removes sa-one.
        esbConnection.invoke(deployment(), "start", new Object[] {"sa-one"}, string);

        int storagePort = freePort();
        // The storage server gets its own RMI registry on a free port; the connector server binds
        // its stub there under /management/rmi-jmx-connector.
        storageRegistry = LocateRegistry.createRegistry(storagePort);
        MBeanServer mbeanServer = MBeanServerFactory.newMBeanServer();
        // A private MBean server, not the platform one, holds only the storage admin MBean.
        mbeanServer.registerMBean(new StorageAdminService(mbeanServer), new ObjectName("test:name=StorageAdmin,type=service"));
        storage = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL(
                "service:jmx:rmi:///jndi/rmi://127.0.0.1:" + storagePort + "/management/rmi-jmx-connector"), null,
                mbeanServer);
        storage.start();

        web = new WebApp(dir);
        // The web application finds the storage server through this file in its root; the logon
        // test checks it can't be fetched over HTTP (403).
        Files.writeString(web.root.resolve("entryServer.properties"), "storageServerHost=127.0.0.1\nstorageJmxPort="
                + storagePort + "\n");
        base = web.base;
    }

    @AfterAll
    static void stop() throws Exception {
        web.stop();
        storage.stop();
        // Unexports the registry, forcibly even with calls in progress, so it stops listening on
        // its port.
        UnicastRemoteObject.unexportObject(storageRegistry, true);
        esb.stop();
    }

    @Test
    void guardedPageWithoutUserRedirectsToLogon() throws Exception {
        // A fresh client has no session, so the guarded page must redirect.
        HttpResponse<String> page = get(client(), "/home.do");
        assertEquals(302, page.statusCode());
        String location = page.headers().firstValue("Location").get();
        // nextUrl carries the requested path URL-encoded, /home.do becoming %2Fhome.do, so the
        // logon can send the user back.
        assertTrue(location.contains("/PetalsWebAdmin/showLogon.do") && location.endsWith("?nextUrl=%2Fhome.do"),
                location);
    }

    @Test
    void logonWithAWrongPortFails() throws Exception {
        // Nothing listens on a just-freed port, so the JMX connection fails and the logon page
        // comes back (200) with an error instead of a redirect.
        HttpResponse<String> page = post(client(), "/logon.do", "host=127.0.0.1&port=" + freePort() + "&nextUrl=");
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("can't be reached over JMX"), page.body());
    }

    @Test
    void logonShowsTheServerAndUninstallsAnAssembly() throws Exception {
        HttpClient client = client();
        // The same client keeps the session cookie set here for every later request of this test.
        HttpResponse<String> logon = post(client, "/logon.do", "host=127.0.0.1&port=" + esbPort + "&nextUrl=%2Fhome.do");
        assertEquals(302, logon.statusCode());
        String home = get(client, "/home.do").body();
        assertTrue(home.contains("file-bc - Started") && home.contains("sa-one - Started"), home);
        assertEquals(403, get(client, "/entryServer.properties").statusCode());

        // The uninstall redirects; the ESB is then asked directly which assemblies remain, so the
        // check doesn't rest on the page alone.
        assertEquals(302, get(client, "/uninstallSA.do?server=server0&sa=sa-one").statusCode());
        assertArrayEquals(new String[] {"sa-two"}, (String[]) esbConnection.getAttribute(deployment(),
                "DeployedServiceAssemblies"));
        home = get(client, "/home.do").body();
        // The page reports the uninstall and no longer lists sa-one with a state.
        assertTrue(home.contains("SA sa-one successfully uninstalled") && !home.contains("sa-one -"), home);

        get(client, "/logout.do");
        // After logout the session holds no user, so the guard redirects again.
        assertEquals(302, get(client, "/home.do").statusCode());
    }

    private static ObjectName deployment() throws Exception {
        return new ObjectName("Petals:name=Deployment,type=service");
    }

    private static HttpClient client() {
        // Each client has its own CookieManager, so sessions never leak between tests; HttpClient
        // follows no redirects by default, which lets the tests see the 302 responses.
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    }

    private static HttpResponse<String> get(HttpClient client, String path) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static HttpResponse<String> post(HttpClient client, String path, String form) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(base + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed on return so the caller
        // can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** An archive with META-INF/jbi.xml and an empty su.zip. */
    private static String zip(String name, String jbi) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/jbi.xml"));
            zip.write(jbi.getBytes("UTF-8"));
            // su.zip is the artifacts-zip named by the assembly descriptors in start; it is
            // written with no content.
            zip.putNextEntry(new ZipEntry("su.zip"));
            zip.write(new ByteArrayOutputStream().toByteArray());
        }
        Path file = dir.resolve(name);
        Files.write(file, out.toByteArray());
        // Callers pass this file URI to the ESB's install and deploy operations.
        return file.toUri().toString();
    }
}
