/*
 * Setup turns on automatic start and automatic monitoring, connects to a new EsbServer, installs
 * bc-soap and starts assembly sa-hello on it, so endpoint sa-hello-ep exists. send pushes one
 * InOut exchange through the server's ServicesExplorerMBean. Delivery is asynchronous, so the
 * tests poll the message collector or the view's rows before asserting. Teardown disconnects
 * before stopping the server.
 */
package org.objectweb.petals.tools.plugin.monitor.nmr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Preferences;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.petals.binding.servicesexplorer.ServicesExplorerMBean;
import org.objectweb.petals.tools.plugin.monitor.MonitorTestSupport;
import org.objectweb.petals.tools.plugin.monitor.actions.MonitoringExportCsvAction;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceAssembly;
import org.objectweb.petals.tools.plugin.monitor.views.PerformanceNotifierView;

import devtools.esbserver.EsbServer;

/**
 * Messages sent through the server's NMR explorer, seen by the monitoring and the performance
 * notifications.
 */
class MonitoringTest {

	@TempDir
	File dir;

	private EsbServer esb;

	private PetalsServer ps;

	private PetalsComponent bc;

	@BeforeEach
	void start() throws Exception {
		Preferences prefs = MonitorTestSupport.preferences();
		prefs.setValue("startInstalledComponents", true);
		prefs.setValue("autoMonitorAddedServers", true);
		esb = MonitorTestSupport.startServer();
		ps = new PetalsServer(esb.getJmxUrl());
		ps.connect();
		// bc is kept so the performance test can subscribe to its notifications.
		bc = (PetalsComponent) ps.install(MonitorTestSupport.component(dir, "binding-component", "bc-soap"));
		((ServiceAssembly) ps.install(MonitorTestSupport.assembly(dir, "sa-hello", "bc-soap"))).start();
	}

	@AfterEach
	void stop() throws Exception {
		ps.disconnect();
		esb.stop();
	}

	private void send() {
		ServicesExplorerMBean nmr = ps.getNMRBean();
		// Exactly one endpoint is expected, the one provided by the assembly's unit.
		assertEquals(List.of("sa-hello-ep"), List.of(nmr.getEndpointsNames()));
		nmr.send(nmr.getEndpointInterfacesFromName("sa-hello-ep"), "sayHello", "sa-hello-ep", "<hello/>", "InOut", 0);
	}

	private static void waitFor(List<?> list, int size) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 seconds. It returns quietly on timeout, so the
		// assertion that follows reports the failure.
		for (int i = 0; i < 100 && list.size() < size; i++) {
			Thread.sleep(50);
		}
	}

	@Test
	void monitoredServerCollectsTheExchangeMessagesAndExportsThemAsCsv() throws Exception {
		assertTrue(ps.isMonitored());
		ps.setMonitoringMessagesThreshold(1);
		assertEquals(1, ps.getMonitoringMessagesThreshold());
		send();
		List<Message> messages = ps.getMessagesCollector().getMessagesList();
		// One exchange yields four collected messages. The first is the request sent by
		// servicesexplorer.
		waitFor(messages, 4);
		assertEquals(4, messages.size());
		Message in = messages.get(0);
		assertEquals("servicesexplorer", in.getComponent());
		assertEquals("in", in.getType());
		assertEquals("sa-hello-ep", in.getEndpointName());
		assertEquals("<hello/>", in.getContent());
		// The order of the other messages is not checked, so the test only requires that some
		// "out" message comes from bc-soap.
		assertTrue(messages.stream().anyMatch(m -> m.getType().equals("out") && m.getComponent().equals("bc-soap")));

		MonitoringExportCsvAction export = new MonitoringExportCsvAction(null);
		Field server = MonitoringExportCsvAction.class.getDeclaredField("currentServer");
		server.setAccessible(true);
		// The private currentServer field is set by reflection so that formatNotifsDatas reads
		// this server's messages without any UI.
		server.set(export, ps);
		Method format = MonitoringExportCsvAction.class.getDeclaredMethod("formatNotifsDatas");
		format.setAccessible(true);
		// The export writes one CSV line per collected message.
		String[] lines = format.invoke(export).toString().split("\n");
		assertEquals(4, lines.length);
		// The column order is timestamp, component, role, type, endpoint and service name, and the
		// content is wrapped in double quotes.
		assertEquals(new Timestamp(in.getTime()) + ",servicesexplorer," + in.getRole() + ",in,sa-hello-ep,"
				+ in.getServiceName() + ",\"<hello/>\"", lines[0]);
	}

	@Test
	void performanceNotificationsOfAComponentReachTheView() throws Exception {
		PerformanceNotifierView view = new PerformanceNotifierView();
		// The view's rows are gathered in this list, which must be set before notifications
		// arrive.
		view.setUserData(new ArrayList<String[]>());
		bc.subscribePerfNotifs();
		assertTrue(bc.isPrefNotifSuscribed());
		send();
		waitFor(view.getUserData(), 1);
		String[] row = view.getUserData().get(0);
		// Row layout: index 1 is the timestamp, 2 the component and 3 the exchange pattern.
		assertEquals("bc-soap", row[2]);
		assertEquals("InOut", row[3]);
		// Timestamp.valueOf throws IllegalArgumentException unless row[1] has the JDBC timestamp
		// form, so this line is itself the check.
		Timestamp.valueOf(row[1]);
	}
}
