package org.objectweb.petals.tools.plugin.development.jbieditor.beans;

import java.util.List;

/**
 * Lists of provided and consumed services, both holding SeConsumesProvides elements.
 * JbiBeanUtils.isSu counts a Jbi with non-null Services as a service unit, whether or not either
 * list is set.
 */
public class Services {

	private List<SeConsumesProvides> providesList;
	private List<SeConsumesProvides> consumesList;

	public List<SeConsumesProvides> getConsumesList() {
		return consumesList;
	}

	public void setConsumesList(List<SeConsumesProvides> consumesList) {
		this.consumesList = consumesList;
	}

	public List<SeConsumesProvides> getProvidesList() {
		return providesList;
	}

	public void setProvidesList(List<SeConsumesProvides> providesList) {
		this.providesList = providesList;
	}
}
