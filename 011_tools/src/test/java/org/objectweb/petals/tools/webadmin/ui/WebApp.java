/*
 * Copies src/main/webapp into a temporary directory and serves it with Jetty on a loopback address
 * and a free port under /PetalsWebAdmin; base then holds the URL tests send requests to. The
 * constructor starts the server, so stop must be called when the tests end.
 */
package org.objectweb.petals.tools.webadmin.ui;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;

/** Test helper: a copy of the web application (the logon writes at its root) served by Jetty on loopback. */
public class WebApp {

    public final Path root;

    private final Server jetty;

    public final String base;

    public WebApp(Path dir) throws Exception {
        root = dir.resolve("webapp");
        Path source = Paths.get("src/main/webapp");
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk lists each directory before its contents, so every target directory
            // exists by the time a file is copied into it.
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, root.resolve(source.relativize(p).toString()));
            }
        }
        // Port 0 lets the system pick a free port, read back from the connector once Jetty has
        // started.
        jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
        Configuration.ClassList.setServerDefault(jetty).addBefore(JettyWebXmlConfiguration.class.getName(),
                AnnotationConfiguration.class.getName());
        WebAppContext context = new WebAppContext(root.toString(), "/PetalsWebAdmin");
        // Only Struts tag library jars are scanned from the container class path for tag and
        // annotation metadata.
        context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/struts-taglib-[^/]*\\.jar$");
        // Classes come from the test's class path before the web application's own.
        context.setParentLoaderPriority(true);
        // Jetty's default descriptor compiles JSPs for Java 1.7, which the build's ecj no longer does
        Path jsp = dir.resolve("jsp-override.xml");
        Files.writeString(jsp, "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\"><servlet>"
                + "<servlet-name>jsp</servlet-name><init-param><param-name>compilerTargetVM</param-name>"
                + "<param-value>1.8</param-value></init-param><init-param><param-name>compilerSourceVM</param-name>"
                + "<param-value>1.8</param-value></init-param></servlet></web-app>");
        context.setOverrideDescriptor(jsp.toString());
        jetty.setHandler(context);
        jetty.start();
        base = "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/PetalsWebAdmin";
    }

    public void stop() throws Exception {
        jetty.stop();
    }
}
