/*
 * Wires the monitoring layer into a Fractal component. Five client bindings are stored through the
 * binding controller. Starting the component creates each probe, registers it and its supervisor
 * as MBeans in the local server, and attaches the probe to an interceptor. Four probes go to the
 * router interceptor, and the transport timing probe goes to the transporter interceptor. The set
 * methods read adminAttributes, jmxFactory, joram and the interceptor fields, so the bindings must
 * be in place before startFc. Each set method catches exceptions and reports its outcome as a
 * string.
 */
package org.objectweb.petals.monitoringConsole;

import javax.management.ObjectName;

import org.objectweb.fractal.api.Component;
import org.objectweb.fractal.api.NoSuchInterfaceException;
import org.objectweb.fractal.api.control.BindingController;
import org.objectweb.fractal.api.control.ContentController;
import org.objectweb.fractal.api.control.IllegalBindingException;
import org.objectweb.fractal.api.control.IllegalLifeCycleException;
import org.objectweb.fractal.api.control.LifeCycleController;
import org.objectweb.fractal.jmx.agent.AdminAttributes;
import org.objectweb.fractal.jmx.agent.Introspector;
import org.objectweb.fractal.util.Fractal;
import org.objectweb.petals.kernel.admin.DistributedJMXServerFactory;
import org.objectweb.petals.kernel.joram.JoramAgent;
import org.objectweb.petals.monitoring.router.RouterInterceptor;
import org.objectweb.petals.monitoring.router.duration.RouterTimerProbe;
import org.objectweb.petals.monitoring.router.duration.RouterTimerSupervisor;
import org.objectweb.petals.monitoring.router.duration.RouterTimerSupervisorMBean;
import org.objectweb.petals.monitoring.router.exchange.ExchangeProbe;
import org.objectweb.petals.monitoring.router.exchange.ExchangeSupervisor;
import org.objectweb.petals.monitoring.router.exchange.ExchangeSupervisorMBean;
import org.objectweb.petals.monitoring.router.meter.MeterProbe;
import org.objectweb.petals.monitoring.router.meter.MeterSupervisor;
import org.objectweb.petals.monitoring.router.meter.MeterSupervisorMBean;
import org.objectweb.petals.monitoring.router.volume.VolumeProbe;
import org.objectweb.petals.monitoring.router.volume.VolumeSupervisor;
import org.objectweb.petals.monitoring.router.volume.VolumeSupervisorMBean;
import org.objectweb.petals.monitoring.transporter.TransporterInterceptor;
import org.objectweb.petals.monitoring.transporter.duration.TransporterTimerProbe;
import org.objectweb.petals.monitoring.transporter.duration.TransporterTimerSupervisor;
import org.objectweb.petals.monitoring.transporter.duration.TransporterTimerSupervisorMBean;

public class Supervision implements SupervisionMBean, BindingController,
		LifeCycleController {

	/**
	 * Null until the first startFc; getFcState maps any value other than STARTED, null included,
	 * to STOPPED.
	 */
	private String fcState;

	/**
	 * Arguments
	 * 
	 */

	private DistributedJMXServerFactory jmxFactory;
	private AdminAttributes adminAttributes;
	private JoramAgent joram;

	private TransporterInterceptor iTService;
	private RouterInterceptor iRService;

	/**
	 * Index order ties each name to a field in lookupFc, bindFc and unbindFc, so reordering the
	 * array changes which field a name reaches.
	 */
	private final String[] CLIENT_INTERFACES = { "dist-jmx-server", "joramAgent",
			"adminAtt", "interceptorRouter", "interceptorTransporter" };

	/**
	 * The returned names are exactly the keys accepted by lookupFc, bindFc and unbindFc.
	 */
	public String[] listFc() {
		return CLIENT_INTERFACES;
	}

	/**
	 * Unknown names return null here rather than raising NoSuchInterfaceException.
	 */
	public Object lookupFc(final String clientItfName)
			throws NoSuchInterfaceException {
		if (clientItfName.equals(CLIENT_INTERFACES[0])) {
			return jmxFactory;
		} else if (clientItfName.equals(CLIENT_INTERFACES[1])) {
			return joram;
		} else if (clientItfName.equals(CLIENT_INTERFACES[2])) {
			return adminAttributes;
		} else if (clientItfName.equals(CLIENT_INTERFACES[3])) {
			return iRService;
		} else if (clientItfName.equals(CLIENT_INTERFACES[4])) {
			return iTService;
		}
		return null;
	}

	/**
	 * Unknown names are ignored; an argument of the wrong type for a known name fails with
	 * ClassCastException.
	 */
	public void bindFc(final String clientItfName, final Object arg)
			throws NoSuchInterfaceException, IllegalBindingException,
			IllegalLifeCycleException {
		if (clientItfName.equals(CLIENT_INTERFACES[0])) {
			jmxFactory = (DistributedJMXServerFactory) arg;
		} else if (clientItfName.equals(CLIENT_INTERFACES[1])) {
			joram = (JoramAgent) arg;
		} else if (clientItfName.equals(CLIENT_INTERFACES[2])) {
			adminAttributes = (AdminAttributes) arg;
		} else if (clientItfName.equals(CLIENT_INTERFACES[3])) {
			iRService = (RouterInterceptor) arg;
		} else if (clientItfName.equals(CLIENT_INTERFACES[4])) {
			iTService = (TransporterInterceptor) arg;
		}
	}

	/**
	 * Clearing a binding after start sends later set calls that use it into their catch branch.
	 */
	public void unbindFc(final String clientItfName)
			throws NoSuchInterfaceException, IllegalBindingException,
			IllegalLifeCycleException {
		if (clientItfName.equals(CLIENT_INTERFACES[0])) {
			jmxFactory = null;
		} else if (clientItfName.equals(CLIENT_INTERFACES[1])) {
			joram = null;
		} else if (clientItfName.equals(CLIENT_INTERFACES[2])) {
			adminAttributes = null;
		} else if (clientItfName.equals(CLIENT_INTERFACES[3])) {
			iRService = null;
		} else if (clientItfName.equals(CLIENT_INTERFACES[4])) {
			iTService = null;
		}
	}

	/*
	 * Lifecycle controller
	 */

	public String getFcState() {
		return ("STARTED".equals(fcState)) ? "STARTED" : "STOPPED";
	}

	/**
	 * The state is set before the probes are installed, and the strings returned by the set
	 * methods are discarded, so a failed installation still leaves the component STARTED.
	 */
	public void startFc() throws IllegalLifeCycleException {
		fcState = "STARTED";
		setMeter();
		setVolume();
		setExchange();
		setDurationRouter();
		setDurationTransporter();
	}

	/**
	 * Stopping only changes the state; registered MBeans and attached monitors remain, so a later
	 * startFc finds the names taken and each set method returns its failure message.
	 */
	public void stopFc() throws IllegalLifeCycleException {
		fcState = "STOPPED";
	}

	/*
	 * add a meter monitor and a supervision
	 */

	public String setMeter() {
		String result = null;
		try {
			MeterProbe monitorMeter = new MeterProbe();
			// The probe is registered first; if the supervisor registration below throws, the
			// probe stays registered but is never added to the interceptor.
			adminAttributes.getRawMBeanServer().registerMBean(
					Introspector.createMBean(monitorMeter),
					new ObjectName("FC/Petals@:itf=monitor-meter"));
			MeterSupervisorMBean supervisionMeter = new MeterSupervisor(jmxFactory,
					joram, adminAttributes);
			adminAttributes.getRawMBeanServer().registerMBean(
					Introspector.createMBean(supervisionMeter,
							MeterSupervisorMBean.class),
					new ObjectName("Petals:type=monitoring,name=meter-supervision"));
			// Attaching the probe last means the interceptor starts feeding it only once both
			// MBeans exist.
			iRService.addMonitor(monitorMeter);
			result = "monitor-meter is added to the list of the components of supervision ";
		} catch (Exception e) {
			// Any exception produces this message, not only a duplicate ObjectName; a null binding
			// reaching this method ends up here too.
			result = "this component of supervision already exist";
		}
		return result;
	}

	/*
	 * add a volume monitor and a supervision
	 */

	public String setVolume() {
		String result = null;
		try {
			VolumeProbe monitorContentMsg = new VolumeProbe();
			adminAttributes.getRawMBeanServer().registerMBean(
					Introspector.createMBean(monitorContentMsg),
					new ObjectName("FC/Petals@:itf=monitor-contentMsg"));
			// Unlike the other supervisors, VolumeSupervisor takes adminAttributes before joram.
			VolumeSupervisorMBean supervisionContentMsg = new VolumeSupervisor(
					jmxFactory, adminAttributes, joram);
			adminAttributes.getRawMBeanServer().registerMBean(
					Introspector.createMBean(supervisionContentMsg,
							VolumeSupervisorMBean.class),
					new ObjectName(
							"Petals:type=monitoring,name=payload-volume-supervision"));
			iRService.addMonitor(monitorContentMsg);
			result = "monitor-contentMsg is added to the list of the components of supervision ";
		} catch (Exception e) {
			result = "this component of supervision already exist";
		}
		return result;
	}

	/*
	 * add a exchange monitor and a supervision
	 */

	public String setExchange() {
		String result = null;
		try {
			ExchangeProbe monitorTExchangeRouter = new ExchangeProbe();
			adminAttributes.getRawMBeanServer().registerMBean(
					Introspector.createMBean(monitorTExchangeRouter),
					new ObjectName(
							"FC/Petals@:itf=monitor-timer-exchange-router"));
			ExchangeSupervisorMBean supervisionTExchangeRouter = new ExchangeSupervisor(
					jmxFactory, joram, adminAttributes);
			adminAttributes.getRawMBeanServer().registerMBean(
					Introspector.createMBean(supervisionTExchangeRouter,
							ExchangeSupervisorMBean.class),
					new ObjectName(
							"Petals:type=monitoring,name=exchange-time-supervision"));
			iRService.addMonitor(monitorTExchangeRouter);
			result = "monitor-timer-exchange-router is added to the list of the components of supervision ";
		} catch (Exception e) {
			result = "this component of supervision already exist";
		}
		return result;
	}

	/*
	 * add a duration monitor and a supervision
	 */

	public String setDurationRouter() {
		String result = null;
		try {
			RouterTimerProbe monitorTSendRouter = new RouterTimerProbe();
			adminAttributes.getRawMBeanServer().registerMBean(
					Introspector.createMBean(monitorTSendRouter),
					new ObjectName("FC/Petals@:itf=monitor-timer-send-router"));
			RouterTimerSupervisorMBean supervisionTSendRouter = new RouterTimerSupervisor(
					jmxFactory, joram, adminAttributes);
			adminAttributes.getRawMBeanServer().registerMBean(
					Introspector.createMBean(supervisionTSendRouter,
							RouterTimerSupervisorMBean.class),
					new ObjectName(
							"Petals:type=monitoring,name=routing-time-supervision"));
			iRService.addMonitor(monitorTSendRouter);
			result = "monitor-timer-send-router is added to the list of the components of supervision ";
		} catch (Exception e) {
			result = "this component of supervision already exist";
		}
		return result;
	}

	/*
	 * add a transporter duration monitor and a supervision
	 */

	public String setDurationTransporter() {
		String result = null;
		try {
			TransporterTimerProbe monitorTSendTransporter = new TransporterTimerProbe();
			adminAttributes.getRawMBeanServer().registerMBean(
					Introspector.createMBean(monitorTSendTransporter),
					new ObjectName(
							"FC/Petals@:itf=monitor-timer-send-transporter"));
			TransporterTimerSupervisorMBean supervisionTSendTransporter = new TransporterTimerSupervisor(
					jmxFactory, joram, adminAttributes);
			adminAttributes.getRawMBeanServer().registerMBean(
					Introspector.createMBean(supervisionTSendTransporter,
							TransporterTimerSupervisorMBean.class),
					new ObjectName(
							"Petals:type=monitoring,name=transport-time-supervision"));
			// Only this probe goes to the transporter interceptor; the other four are added to the
			// router interceptor.
			iTService.addMonitor(monitorTSendTransporter);
			result = "monitor-timer-send-transporter is added to the list of the components of supervision ";
		} catch (Exception e) {
			result = "this component of supervision already exist";
		}
		return result;
	}

	/**
	 * Scans the direct subcomponents in order and returns the first one whose name equals the
	 * argument, or null; components without a name controller are skipped.
	 */
	protected Component getComponentByName(
			final ContentController contentController, final String name) {
		Component c = null;
		Component[] comps = contentController.getFcSubComponents();
		for (int i = 0; i < comps.length; i++) {
			Component component = comps[i];
			try {
				String componentName = Fractal.getNameController(component)
						.getFcName();
				// The name comparison is exact and case-sensitive.
				if (componentName.equals(name)) {
					c = component;
					return c;
				}
			} catch (NoSuchInterfaceException e) {
				continue;
			}
		}
		return c;
	}
}
