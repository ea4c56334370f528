/*
 * Host program (stand-in for the ESB's JBI container): starts an embedded Apache ServiceMix 3.3.2
 * JBIContainer, installs the component archives and deploys the service-assembly archives given to it,
 * then runs until Enter or a signal. Its static methods are callable from tests.
 */
package devtools.hosts.servicemix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.jbi.JBIException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.servicemix.jbi.container.JBIContainer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ServiceMixHost {

    private ServiceMixHost() {
    }

    /** Starts an embedded container keeping its data (installed components, deployed units) under rootDir. */
    public static JBIContainer start(File rootDir) throws JBIException {
        JBIContainer container = new JBIContainer();
        // A name that differs per call, so several containers started in one JVM don't share a
        // name.
        container.setName("devtools-" + System.nanoTime());
        container.setRootDir(rootDir.getAbsolutePath());
        // main registers its own hook, so it decides when and whether the container shuts down.
        container.setUseShutdownHook(false);
        container.setCreateMBeanServer(true);
        // An MBean server is created, but no remote JMX connector is opened.
        container.setCreateJmxConnector(false);
        // No directory polling: archives get in only through the admin calls below.
        container.setMonitorInstallationDirectory(false);
        container.setMonitorDeploymentDirectory(false);
        container.init();
        container.start();
        return container;
    }

    /** Installs and starts a component archive (zip holding META-INF/jbi.xml and the component's jars). */
    public static String installComponent(JBIContainer container, File archive) throws Exception {
        // Read before installing, so an archive without jbi.xml or identification fails before the
        // container is touched.
        Element id = identification(archive);
        container.getAdminCommandsService().installComponent(archive.getAbsolutePath(), null, false);
        String name = text(id, "name");
        container.getAdminCommandsService().startComponent(name);
        return name;
    }

    /** Deploys and starts a service-assembly archive; returns its name. */
    public static String deployServiceAssembly(JBIContainer container, File archive) throws Exception {
        String name = text(identification(archive), "name");
        container.getAdminCommandsService().deployServiceAssembly(archive.getAbsolutePath(), false);
        container.getAdminCommandsService().startServiceAssembly(name);
        return name;
    }

    /** Zips the content of a directory (e.g. a service unit or assembly laid out on disk) into zipFile. */
    public static File zip(File dir, File zipFile) throws IOException {
        Path base = dir.toPath();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
             Stream<Path> files = Files.walk(base)) {
            // Sorted so entries come in the same order every run; only regular files get entries,
            // directories show only in paths.
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                // Zip entry names need '/', e.g. "META-INF\jbi.xml" on Windows becomes
                // "META-INF/jbi.xml".
                out.putNextEntry(new ZipEntry(base.relativize(p).toString().replace(File.separatorChar, '/')));
                Files.copy(p, out);
                out.closeEntry();
            }
        }
        return zipFile;
    }

    /** "component", "service-assembly" or "shared-library": the kind of archive named by its jbi.xml. */
    public static String archiveType(File archive) throws Exception {
        // The parent of identification names the archive kind, e.g. the component element under
        // jbi.
        return identification(archive).getParentNode().getLocalName();
    }

    private static Element identification(File archive) throws Exception {
        try (ZipFile zip = new ZipFile(archive)) {
            ZipEntry entry = zip.getEntry("META-INF/jbi.xml");
            if (entry == null) {
                throw new IOException(archive + " holds no META-INF/jbi.xml");
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            try (InputStream in = zip.getInputStream(entry)) {
                Document doc = factory.newDocumentBuilder().parse(in);
                // Any namespace; the first identification in document order wins.
                NodeList ids = doc.getElementsByTagNameNS("*", "identification");
                if (ids.getLength() == 0) {
                    throw new IOException(archive + ": jbi.xml has no identification");
                }
                return (Element) ids.item(0);
            }
        }
    }

    private static String text(Element parent, String child) {
        // First matching descendant in any namespace; a missing child throws NullPointerException.
        return parent.getElementsByTagNameNS("*", child).item(0).getTextContent().trim();
    }

    /**
     * Usage: java -jar servicemix-1.0-SNAPSHOT.jar ARCHIVE... (system property smx.root: the container's
     * data directory, default "smx-data"). Components are installed first, then assemblies deployed; a
     * failure ends the program with status 1.
     */
    public static void main(String[] args) throws Exception {
        List<File> components = new ArrayList<File>();
        List<File> assemblies = new ArrayList<File>();
        // Every archive is sorted by type before the container starts, so a bad argument never
        // leaves a running container.
        for (String arg : args) {
            File f = new File(arg);
            String type = archiveType(f);
            if ("component".equals(type)) {
                components.add(f);
            } else if ("service-assembly".equals(type)) {
                assemblies.add(f);
            } else {
                throw new IllegalArgumentException(arg + ": unsupported archive type " + type);
            }
        }
        final JBIContainer container = start(new File(System.getProperty("smx.root", "smx-data")));
        // Shuts the container down when the JVM exits, e.g. on a signal.
        Thread stopper = new Thread(() -> {
            try {
                container.shutDown();
            } catch (JBIException e) {
                e.printStackTrace();
            }
        });
        Runtime.getRuntime().addShutdownHook(stopper);
        try {
            // what the container restored from smx.root is started as it is, not installed or deployed again
            for (File f : components) {
                String name = text(identification(f), "name");
                if (container.getRegistry().getComponent(name) == null) {
                    System.out.println("Installed component " + installComponent(container, f));
                } else {
                    container.getAdminCommandsService().startComponent(name);
                    System.out.println("Component " + name + " already installed: started as it is");
                }
            }
            for (File f : assemblies) {
                String name = text(identification(f), "name");
                if (container.getRegistry().getServiceAssembly(name) == null) {
                    System.out.println("Deployed service assembly " + deployServiceAssembly(container, f));
                } else {
                    container.getAdminCommandsService().startServiceAssembly(name);
                    System.out.println("Service assembly " + name + " already deployed: started as it is");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The hook is removed first, so System.exit doesn't shut the container down a second
            // time.
            Runtime.getRuntime().removeShutdownHook(stopper);
            container.shutDown();
            // Status 1 marks a failed install, deploy or start.
            System.exit(1);
        }
        System.out.println("ServiceMix container running; press Enter to stop.");
        // Blocks until a byte arrives; -1 means the input is closed.
        if (System.in.read() < 0) {
            // no console (started in the background): run until a signal stops the JVM
            Thread.currentThread().join();
        }
        // Removed for the same reason as above: this thread shuts the container down itself.
        Runtime.getRuntime().removeShutdownHook(stopper);
        container.shutDown();
        System.out.println("Stopped.");
        // components' own threads (e.g. one blocked in DeliveryChannel.accept) must not keep the JVM alive
        System.exit(0);
    }
}
