/*
 * Exposes the five probe-installing operations, each returning a status message.
 */
package org.objectweb.petals.monitoringConsole;

public interface SupervisionMBean {

	public String setMeter();

	public String setVolume();

	public String setExchange();

	public String setDurationRouter();

	public String setDurationTransporter();

}
