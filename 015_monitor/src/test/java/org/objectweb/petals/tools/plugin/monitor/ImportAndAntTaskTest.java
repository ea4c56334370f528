/*
 * Tests two import paths. The first reads a server list file through XmlUtils.xmlParsing and
 * DomUtils.populateServersListFromDom, using both a plain path and a file URI, and checks that a
 * truncated file gives null. The second runs the Ant MonitorTask three times and checks the lines
 * it prints to standard output.
 */
package org.objectweb.petals.tools.plugin.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.Project;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.petals.tools.plugin.monitor.ant.MonitorTask;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.utils.DomUtils;
import org.objectweb.petals.tools.plugin.monitor.utils.XmlUtils;
import org.w3c.dom.Document;

import fr.gallevex.dataacquisition.securite.DaeBlowFishCrypting;

class ImportAndAntTaskTest {

	@TempDir
	File dir;

	@Test
	void serverListImportsWithItsEncryptedPassword() throws Exception {
		// The import runs with a plug-in instance and in-memory preferences in place.
		MonitorTestSupport.preferences();
		// The first server has every field, with its password encrypted by the crypting helper.
		// The second has an empty description and no login or password.
		String xml = "<petalsServerList><petalsServer><jmxUrl>service:jmx:rmi:///jndi/rmi://h:1/x</jmxUrl>"
				+ "<description>first</description><jmxLogin>admin</jmxLogin><jmxPassword>"
				+ DaeBlowFishCrypting.getInstance().crypt("s3cret") + "</jmxPassword></petalsServer>"
				+ "<petalsServer><jmxUrl>service:jmx:rmi:///jndi/rmi://h:2/x</jmxUrl><description></description>"
				+ "</petalsServer></petalsServerList>";
		File file = new File(dir, "servers.xml");
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// A plain file path has no "scheme:/" prefix, so xmlParsing parses it as a File.
		List<PetalsServer> servers = DomUtils.populateServersListFromDom(XmlUtils.xmlParsing(file.getPath()));
		assertEquals(2, servers.size());
		assertEquals("service:jmx:rmi:///jndi/rmi://h:1/x", servers.get(0).getJmxUrl());
		assertEquals("first", servers.get(0).getDescription());
		assertEquals("admin", servers.get(0).getJmxLogin());
		// The import returns the password decrypted to its clear text.
		assertEquals("s3cret", servers.get(0).getJmxPassword());
		// An empty description element and a missing password element are both read as null.
		assertNull(servers.get(1).getDescription());
		assertNull(servers.get(1).getJmxPassword());
		// A file URI matches the scheme pattern, so this call goes through the URI branch.
		Document same = XmlUtils.xmlParsing(file.toURI().toString());
		assertEquals(2, same.getElementsByTagName("petalsServer").getLength());

		Files.write(file.toPath(), "<petalsServerList><petalsServer>".getBytes(StandardCharsets.UTF_8));
		// The unclosed document fails to parse; xmlParsing prints the error and returns null.
		assertNull(XmlUtils.xmlParsing(file.getPath()));
	}

	@Test
	void antTaskReportsWhatItInstalls() throws Exception {
		String bc = MonitorTestSupport.component(dir, "binding-component", "bc-soap").toString();
		String sl = MonitorTestSupport.sharedLibrary(dir, "sl-util").toString();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The print stream is created with autoflush on, and System.out is swapped so the task's
		// output can be captured.
		System.setOut(new PrintStream(printed, true));
		try {
			// Each row holds an action, an archive URL and a component name, with null where a
			// value is not used. A new task and Project are made for each call.
			for (String[] call : new String[][] { { "install", bc, null }, { "install", sl, null }, { "uninstall", null, "bc-soap" } }) {
				MonitorTask task = new MonitorTask();
				task.setProject(new Project());
				task.setAction(call[0]);
				task.setUrl(call[1]);
				task.setComponentName(call[2]);
				task.execute();
			}
		} finally {
			// Restoring the stream in finally keeps later output normal even when a task throws.
			System.setOut(out);
		}
		// Line separators are normalised so the expected text holds on any platform. Note that a
		// shared library is reported as "Loading", not "Installing".
		assertEquals("Installing component " + bc + "\nLoading component " + sl + "\nUninstalling bc-soap\n",
				printed.toString().replace(System.lineSeparator(), "\n"));
	}
}
