/*
 * Test helpers. preferences creates an Activator, injects a fresh in-memory Preferences into
 * Plugin's private "preferences" field by reflection, and turns on four boolean flags. startServer
 * asks the system for a free port by binding port 0 and starts EsbServer on that port number.
 * component, sharedLibrary and assembly write NAME.zip archives containing a META-INF/jbi.xml
 * descriptor; the assembly also embeds a nested unit archive.
 */
package org.objectweb.petals.tools.plugin.monitor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;

import devtools.esbserver.EsbServer;

/**
 * Test helper: the plug-in instance with in-memory preferences (no OSGi framework), the server
 * stand-in on a free loopback port, and JBI archives written to a folder.
 */
public class MonitorTestSupport {

	/**
	 * This is the opening of the jbi element with the JBI namespace and version; every descriptor
	 * appends its body and closes with </jbi>.
	 */
	private static final String NS = "<jbi xmlns=\"http://java.sun.com/xml/ns/jbi\" version=\"1.0\">";

	/** Makes Activator.getDefault() answer, with the plug-in's preferences kept in memory. */
	public static Preferences preferences() throws Exception {
		Activator activator = new Activator();
		// getDeclaredField throws NoSuchFieldException if the Eclipse runtime lacks this field,
		// which fails the calling test.
		Field field = Plugin.class.getDeclaredField("preferences");
		field.setAccessible(true);
		Preferences prefs = new Preferences();
		field.set(activator, prefs);
		for (String folder : new String[] { "showBC", "showSE", "showSL", "showSa" }) {
			prefs.setValue(folder, true);
		}
		return prefs;
	}

	public static EsbServer startServer() throws Exception {
		int port;
		// Port 0 lets the system choose a port. try-with-resources closes the socket so the port
		// is released before the server starts.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		return EsbServer.start(port);
	}

	/** A binding component ("binding-component") or service engine ("service-engine") archive. */
	public static URL component(File dir, String type, String name) throws IOException {
		// The type attribute is written as given, which lets tests pass an unrecognised kind such
		// as "router". For example, component(dir, "binding-component", "bc-soap") writes
		// dir/bc-soap.zip with the description "bc-soap component".
		return zip(new File(dir, name + ".zip"), "META-INF/jbi.xml", (NS + "<component type=\"" + type
				+ "\"><identification><name>" + name + "</name><description>" + name
				+ " component</description></identification></component></jbi>").getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The file name comes from the library name, so building the same name twice in one folder
	 * overwrites the archive.
	 */
	public static URL sharedLibrary(File dir, String name) throws IOException {
		return zip(new File(dir, name + ".zip"), "META-INF/jbi.xml", (NS + "<shared-library><identification><name>"
				+ name + "</name><description>library</description></identification></shared-library></jbi>")
				.getBytes(StandardCharsets.UTF_8));
	}

	/** An assembly of one unit "NAME-su" on COMPONENT, the unit providing endpoint "NAME-ep". */
	public static URL assembly(File dir, String name, String component) throws IOException {
		// The unit archive is built in memory and embedded in the assembly, never written on its
		// own.
		byte[] su = zipBytes("META-INF/jbi.xml", (NS + "<services xmlns:h=\"http://hello\"><provides interface-name=\"h:Hello\""
				+ " service-name=\"h:HelloService\" endpoint-name=\"" + name + "-ep\"/></services></jbi>")
				.getBytes(StandardCharsets.UTF_8));
		byte[] jbi = (NS + "<service-assembly><identification><name>" + name + "</name><description>" + name
				+ " assembly</description></identification><service-unit><identification><name>" + name
				+ "-su</name><description>unit</description></identification><target><artifacts-zip>su.zip"
				+ "</artifacts-zip><component-name>" + component + "</component-name></target></service-unit>"
				+ "</service-assembly></jbi>").getBytes(StandardCharsets.UTF_8);
		return zip(new File(dir, name + ".zip"), "META-INF/jbi.xml", jbi, "su.zip", su);
	}

	/**
	 * entries alternate entry name (String) and content (byte[]). The result is the file's URL.
	 */
	static URL zip(File file, Object... entries) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(zipBytes(entries));
		}
		return file.toURI().toURL();
	}

	static byte[] zipBytes(Object... entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the ZipOutputStream writes the archive's central directory, so toByteArray is
		// only called after the try block.
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// Entries are read in pairs. An odd count throws ArrayIndexOutOfBoundsException, and
			// wrong element types throw ClassCastException.
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry((String) entries[i]));
				zip.write((byte[]) entries[i + 1]);
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}
}
