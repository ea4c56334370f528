/*
 * Builds ComponentAnalyzer from archive URL strings and checks the kind, name and description read
 * from jbi.xml for the four known kinds. Anything else gives ComponentType.unknown rather than an
 * exception: an unrecognised type attribute, a file that is not a zip, a string that is not a URL,
 * or a missing file.
 */
package org.objectweb.petals.tools.plugin.monitor.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.petals.tools.plugin.monitor.MonitorTestSupport;

class ComponentAnalyzerTest {

	@TempDir
	File dir;

	@Test
	void kindNameAndDescriptionComeFromTheDescriptor() throws Exception {
		ComponentAnalyzer bc = new ComponentAnalyzer(
				MonitorTestSupport.component(dir, "binding-component", "bc-soap").toString());
		assertEquals(ComponentType.bindingComponent, bc.getType());
		assertEquals("bc-soap", bc.getName());
		assertEquals("bc-soap component", bc.getDescription());
		assertEquals(ComponentType.serviceEngine,
				new ComponentAnalyzer(MonitorTestSupport.component(dir, "service-engine", "se").toString()).getType());
		assertEquals(ComponentType.sharedLibrary,
				new ComponentAnalyzer(MonitorTestSupport.sharedLibrary(dir, "sl").toString()).getType());
		// The assembly targets component "bc", which is not installed anywhere; analysing the
		// archive needs only its descriptor.
		ComponentAnalyzer sa = new ComponentAnalyzer(MonitorTestSupport.assembly(dir, "sa", "bc").toString());
		assertEquals(ComponentType.serviceAssembly, sa.getType());
		assertEquals("sa", sa.getName());
		assertEquals("Service Assembly", sa.getTypeLabel());
	}

	@Test
	void anythingElseIsUnknown() throws Exception {
		assertEquals(ComponentType.unknown,
				new ComponentAnalyzer(MonitorTestSupport.component(dir, "router", "r").toString()).getType());
		File noDescriptor = new File(dir, "plain.zip");
		// The archive has a .zip name but its contents are plain text.
		java.nio.file.Files.write(noDescriptor.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
		assertEquals(ComponentType.unknown, new ComponentAnalyzer(noDescriptor.toURI().toString()).getType());
		assertEquals(ComponentType.unknown, new ComponentAnalyzer("no url").getType());
		assertEquals(ComponentType.unknown, new ComponentAnalyzer(new File(dir, "missing.zip").toURI().toString()).getType());
	}
}
