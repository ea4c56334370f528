/*
 * Management view of transport timings: reports and clearing.
 */
package org.objectweb.petals.monitoring.transporter.duration;

public interface TransporterTimerSupervisorMBean {

	public String[] getGlobalResult();

	public String[] getLocalResult();

	public void clear();

}
