/*
 * Pairs one consumer with one provider to form a single connection. Either side stays null until
 * its setter is called.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.beans;

public class SaConnConnection {

	private SaConnConnConsumer consumer;
	private SaConnConnProvider provider;

	public SaConnConnConsumer getConsumer() {
		return consumer;
	}

	public void setConsumer(SaConnConnConsumer consumer) {
		this.consumer = consumer;
	}

	public SaConnConnProvider getProvider() {
		return provider;
	}

	public void setProvider(SaConnConnProvider provider) {
		this.provider = provider;
	}
}
