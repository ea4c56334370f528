/*
 * Collects the send-time markers kept by the transport timing probes and turns them into readable
 * report lines, or wipes them. getGlobalResult asks the container registry for all containers,
 * opens a distributed JMX server for each, finds the probe by name pattern and calls its getDates
 * operation. getLocalResult does the same against the local MBean server only. clear calls each
 * container probe's clear operation instead. Both report methods merge the returned markers, sort
 * them and format one line per marker.
 */
package org.objectweb.petals.monitoring.transporter.duration;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.objectweb.fractal.jmx.agent.AdminAttributes;
import org.objectweb.petals.kernel.admin.ContainerInformation;
import org.objectweb.petals.kernel.admin.DistributedJMXServer;
import org.objectweb.petals.kernel.admin.DistributedJMXServerFactory;
import org.objectweb.petals.kernel.joram.JoramAgent;

public class TransporterTimerSupervisor implements
		TransporterTimerSupervisorMBean {

	/**
	 * jmxFactory and joram serve the cross-container methods; adminAttributes serves only
	 * getLocalResult.
	 */
	private DistributedJMXServerFactory jmxFactory;
	private JoramAgent joram;

	private AdminAttributes adminAttributes;

	public String[] getGlobalResult() {
		List<String> stringResult = new ArrayList<String>();
		try {
			List<TransporterTimerProbe.Marker> results = null;
			List<TransporterTimerProbe.Marker> orderTime = new ArrayList<TransporterTimerProbe.Marker>();
			// Retrieve all containers information
			List<ContainerInformation> listeContainerInformation = joram
					.retrieveAllContainersInformation();
			Iterator<ContainerInformation> containersIt = listeContainerInformation
					.iterator();
			// For each containers, create a distributed mbean server
			while (containersIt.hasNext()) {
				try {
					// Reset for each container so that markers from an earlier container are not
					// added again when this container's probe lookup finds nothing.
					results = null;
					ContainerInformation information = containersIt.next();
					DistributedJMXServer server = jmxFactory
							.createDistributedJMXServer(information.getName());
					ObjectName result = null;
					// The wildcard domain matches the probe that Supervision registers as
					// FC/Petals@:itf=monitor-timer-send-transporter.
					String pattern = "FC/Petals@*:itf=monitor-timer-send-transporter";
					ObjectName objName = new ObjectName(pattern);
					Set objNames = server.queryNames(objName, null);
					if (objNames != null) {
						// The probe is used only when exactly one name matches; zero or several
						// matches leave result null, and the container adds no markers.
						if (objNames.size() == 1) {
							result = (ObjectName) objNames.iterator().next();
						}
					}
					if (result != null)
						results = (List) server.invoke(result, "getDates",
								new Object[] {}, new String[] {});
					if (results != null)
						orderTime.addAll(results);
				} catch (Exception e) {
					// A failing container is printed and skipped, so the remaining containers are
					// still queried.
					e.printStackTrace();
				}
			}
			// Marker.compareTo returns the other start time minus this one, so the list ends up
			// newest first: starts 100 and 250 compare as 250 - 100 = 150, which places 250 ahead
			// of 100.
			Collections.sort(orderTime);
			for (TransporterTimerProbe.Marker marker : orderTime) {
				Date startDate = new Date(marker.getDateBefore());
				// A MEDIUM date instance prints only the calendar date, so markers from the same
				// day share a StartDate and only the duration column tells them apart.
				DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
				String date = dateFormat.format(startDate);
				stringResult.add("id Message : " + marker.getId()
						+ " StartDate : " + date + " duration : "
						+ (marker.getDateAfter() - marker.getDateBefore()) + "ms");
			}
		} catch (Exception e) {
			// Errors outside the per-container loop are printed, and the lines built so far,
			// possibly none, are returned.
			e.printStackTrace();
		}
		return stringResult.toArray(new String[0]);
	}

	public String[] getLocalResult() {
		List<String> stringResult = new ArrayList<String>();
		try {
			List<TransporterTimerProbe.Marker> results = null;
			List<TransporterTimerProbe.Marker> orderTime = new ArrayList<TransporterTimerProbe.Marker>();
			// Reads only the probe in this JVM's MBean server, with the same single-match rule and
			// the same formatting as getGlobalResult.
			MBeanServerConnection connection = adminAttributes
					.getRawMBeanServer();
			ObjectName result = null;
			String pattern = "FC/Petals@*:itf=monitor-timer-send-transporter";
			ObjectName objName = new ObjectName(pattern);
			Set objNames = connection.queryNames(objName, null);
			if (objNames != null) {
				if (objNames.size() == 1) {
					result = (ObjectName) objNames.iterator().next();
				}
			}
			if (result != null)
				results = (List) connection.invoke(result, "getDates",
						new Object[] {}, new String[] {});
			if (results != null)
				orderTime.addAll(results);
			Collections.sort(orderTime);
			for (TransporterTimerProbe.Marker marker : orderTime) {
				Date startDate = new Date(marker.getDateBefore());
				DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
				String date = dateFormat.format(startDate);
				stringResult.add("id Message : " + marker.getId()
						+ " StartDate : " + date + " duration : "
						+ (marker.getDateAfter() - marker.getDateBefore()) + "ms");
			}
		} catch (Exception e) {
			// Any failure is printed, and an empty or partial array is returned instead of an
			// exception.
			e.printStackTrace();
		}
		return stringResult.toArray(new String[0]);
	}

	/**
	 * Empties the marker list of each container's probe through its clear operation; a failure on
	 * one container is printed and the loop moves on.
	 */
	public void clear() {
		try {
			List<ContainerInformation> listeContainerInformation = joram
					.retrieveAllContainersInformation();
			Iterator<ContainerInformation> containersIt = listeContainerInformation
					.iterator();
			while (containersIt.hasNext()) {
				try {
					ContainerInformation information = containersIt.next();
					DistributedJMXServer server = jmxFactory
							.createDistributedJMXServer(information.getName());
					ObjectName result = null;
					String pattern = "FC/Petals@*:itf=monitor-timer-send-transporter";
					ObjectName objName = new ObjectName(pattern);
					Set objNames = server.queryNames(objName, null);
					if (objNames != null) {
						if (objNames.size() == 1) {
							result = (ObjectName) objNames.iterator().next();
						}
					}
					if (result != null)
						server.invoke(result, "clear", new Object[] {},
								new String[] {});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public TransporterTimerSupervisor(DistributedJMXServerFactory jmxFactory,
			JoramAgent joram, AdminAttributes adminAttributes) {
		this.jmxFactory = jmxFactory;
		this.joram = joram;

		this.adminAttributes = adminAttributes;
	}
}
