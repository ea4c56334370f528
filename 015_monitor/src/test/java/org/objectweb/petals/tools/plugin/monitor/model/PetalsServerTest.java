/*
 * Each test gets fresh in-memory preferences and a new EsbServer on a free port, stopped
 * afterwards. Tests install archives through PetalsServer and read the result back through other
 * connections to the same JMX URL. They check the four-folder tree, the life cycles of components,
 * assemblies and libraries, and the history: a serialised ViewContentProvider compared with a
 * later tree through tagTree and refreshTags.
 */
package org.objectweb.petals.tools.plugin.monitor.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.ui.views.properties.IPropertySource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.petals.tools.plugin.monitor.MonitorTestSupport;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;
import org.objectweb.petals.tools.plugin.monitor.providers.ViewContentProvider;

import devtools.esbserver.EsbServer;

/**
 * The servers view's model against the server stand-in: connection, tree, life-cycles, history.
 */
class PetalsServerTest {

	@TempDir
	File dir;

	private EsbServer esb;

	private Preferences prefs;

	@BeforeEach
	void start() throws Exception {
		// The preferences are replaced for every test, so a value such as startInstalledComponents
		// set in one test does not carry over.
		prefs = MonitorTestSupport.preferences();
		esb = MonitorTestSupport.startServer();
	}

	@AfterEach
	void stop() throws Exception {
		esb.stop();
	}

	/**
	 * Every call makes a separate PetalsServer instance, which lets tests compare what different
	 * connections see.
	 */
	private PetalsServer connect() {
		PetalsServer ps = new PetalsServer(esb.getJmxUrl());
		ps.connect();
		assertTrue(ps.isConnected());
		return ps;
	}

	private static List<String> names(List<? extends TreeObject> objects) {
		List<String> names = new ArrayList<String>();
		for (TreeObject o : objects) {
			names.add(o.getName());
		}
		return names;
	}

	@Test
	void connectedServerShowsItsComponentsAndAssemblies() throws Exception {
		prefs.setValue("startInstalledComponents", true);
		PetalsServer ps = connect();
		ps.install(MonitorTestSupport.component(dir, "binding-component", "bc-soap"));
		ps.install(MonitorTestSupport.component(dir, "service-engine", "se-rules"));
		ps.install(MonitorTestSupport.assembly(dir, "sa-hello", "bc-soap"));

		// A second connection reads its state from the server, not from ps's objects.
		PetalsServer other = connect();
		// The four folders come in this fixed order, and the shared-library folder is present even
		// though it is empty.
		assertEquals(List.of(PetalsServer.BC_TEXT, PetalsServer.SE_TEXT, PetalsServer.SL_TEXT, PetalsServer.SA_TEXT),
				names(List.of(other.getChildren())));
		assertEquals(List.of("bc-soap"), names(other.getBindingComponents()));
		assertEquals(List.of("se-rules"), names(other.getEngineComponents()));
		BindingComponent bc = other.getBindingComponents().get(0);
		assertTrue(bc.isStarted());
		assertTrue(bc.isInstalled());
		ServiceAssembly sa = other.getServiceAssemblies().get(0);
		assertEquals("sa-hello", sa.getName());
		assertEquals("sa-hello assembly", sa.getDescription());
		assertEquals(List.of("sa-hello-su"), names(sa.getSuList()));
		assertEquals("bc-soap", sa.getSuList().get(0).getComponentName());
		assertTrue(other.containsServiceUnit(sa.getSuList().get(0)));
		assertFalse(connect().containsServiceUnit(sa.getSuList().get(0)));
		// The binding component's children are the service units deployed on it.
		assertEquals(List.of("sa-hello-su"), names(List.of(bc.getChildren())));
		assertTrue(bc.hasChildren());
		other.disconnect();
		assertFalse(other.isConnected());
		// After disconnecting, the tree and the component lists are empty.
		assertEquals(0, other.getChildren().length);
		assertTrue(other.getBindingComponents().isEmpty());
	}

	@Test
	void componentLifeCycleFollowsTheServer() throws Exception {
		// The preferences are fresh and the start preference is left unset, so the installed
		// component stays shut down.
		PetalsServer ps = connect();
		PetalsComponent bc = (PetalsComponent) ps.install(MonitorTestSupport.component(dir, "binding-component", "bc-soap"));
		assertTrue(bc.isInstalled());
		assertTrue(bc.isShutdown());
		assertTrue(bc.isConfigurable());
		bc.start();
		assertTrue(bc.isStarted());
		// The component is configurable while shut down but not once started.
		assertFalse(bc.isConfigurable());
		bc.stop();
		assertTrue(bc.isStopped());
		bc.shutdown();
		assertTrue(bc.isShutdown());

		bc.start();
		// Uninstall is called straight from the started state, and the server then no longer lists
		// bc-soap.
		bc.uninstall();
		assertFalse(bc.isInstalled());
		assertFalse(ps.isComponentAlreadyInstalled("bc-soap"));
		bc.install();
		assertTrue(bc.isInstalled());
		assertTrue(ps.isComponentAlreadyInstalled("bc-soap"));
	}

	@Test
	void assemblyAndLibraryLifeCycle() throws Exception {
		prefs.setValue("startInstalledComponents", true);
		PetalsServer ps = connect();
		ps.install(MonitorTestSupport.component(dir, "binding-component", "bc-soap"));
		SharedLibrary sl = (SharedLibrary) ps.install(MonitorTestSupport.sharedLibrary(dir, "sl-util"));
		assertEquals("sl-util", sl.getName());
		ServiceAssembly sa = (ServiceAssembly) ps.install(MonitorTestSupport.assembly(dir, "sa-hello", "bc-soap"));
		ServiceUnit su = sa.getSuList().get(0);
		assertTrue(sa.isDeployed());
		assertTrue(su.isDeployed());
		// The assembly is deployed but still shut down after install, although the start
		// preference is on.
		assertTrue(sa.isShutdown());
		su.start();
		// Starting its one unit is enough for the assembly to report started, and stopping the
		// assembly stops that unit.
		assertTrue(sa.isStarted());
		sa.stop();
		assertTrue(su.isStopped());
		sa.shutdown();
		sa.undeploy();
		assertFalse(sa.isDeployed());

		sl.unload();
		// After unload, installing the same library again succeeds.
		assertNotNull(ps.install(MonitorTestSupport.sharedLibrary(dir, "sl-util")));
	}

	@Test
	void historyIsSavedOncePropertiesWereShownAndSynchronizeTagsChanges() throws Exception {
		prefs.setValue("startInstalledComponents", true);
		PetalsServer ps = connect();
		ps.install(MonitorTestSupport.component(dir, "binding-component", "bc-soap"));
		ps.install(MonitorTestSupport.assembly(dir, "sa-hello", "bc-soap"));
		// The tree is loaded and the property sources of the server, assembly and unit are
		// requested before the provider is saved.
		ps.getChildren();
		ps.getAdapter(IPropertySource.class);
		ps.getServiceAssemblies().get(0).getAdapter(IPropertySource.class);
		ps.getServiceAssemblies().get(0).getSuList().get(0).getAdapter(IPropertySource.class);
		ViewContentProvider provider = new ViewContentProvider();
		provider.add(ps);
		// A different instance with the same JMX URL counts as contained.
		assertTrue(provider.contains(new PetalsServer(esb.getJmxUrl())));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			// The provider goes through a Java serialisation round trip, and the copy's first
			// child keeps the server's URL.
			out.writeObject(provider);
		}
		ViewContentProvider saved;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			saved = (ViewContentProvider) in.readObject();
		}
		PetalsServer history = (PetalsServer) saved.getChildren(null)[0];
		assertEquals(esb.getJmxUrl(), history.getJmxUrl());

		// These calls change the server after the snapshot: the assembly is removed, bc-soap is
		// uninstalled and se-rules is added.
		ps.getServiceAssemblies().get(0).shutdown();
		ps.getServiceAssemblies().get(0).undeploy();
		ps.getBindingComponents().get(0).uninstall();
		ps.install(MonitorTestSupport.component(dir, "service-engine", "se-rules"));
		PetalsServer now = connect();
		now.getChildren();
		// After tagTree, bc-soap and the assembly from the history are kept but tagged removed,
		// and se-rules, which is new, is tagged added.
		now.tagTree(history);
		assertEquals(List.of("bc-soap"), names(now.getBindingComponents()));
		assertTrue(now.getBindingComponents().get(0).isRemovedTagged());
		assertTrue(now.getEngineComponents().get(0).isAddedTagged());
		assertTrue(now.getServiceAssemblies().get(0).isRemovedTagged());

		// refreshTags drops the items tagged removed and clears the added tags. Folder 0 (binding
		// components) ends up empty and folder 1 (engines) holds one item.
		now.refreshTags();
		assertTrue(now.getBindingComponents().isEmpty());
		assertTrue(now.getEngineComponents().get(0).isNotTagged());
		assertEquals(1, ((FolderComponent) now.getChildren()[1]).getChildren().length);
		assertEquals(0, ((FolderComponent) now.getChildren()[0]).getChildren().length);
	}
}
