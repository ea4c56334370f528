package org.objectweb.petals.kernel.registry.thread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.objectweb.petals.kernel.admin.ContainerInformation;
import org.objectweb.petals.kernel.registry.RegistryServer;
import org.objectweb.petals.kernel.registry.msg.request.FullUpdateRequest;
import org.objectweb.petals.util.LoggingUtil;

/**
 * Represents a registry thread used to do a full update from other
 * registry(ies) when a registry starts on a platform with other instances.
 * 
 */
public class FullUpdateThread extends Thread {
	/**
	 * The registry information.
	 */
	protected RegistryServer server;

	/**
	 * The logging tool.
	 */
	protected LoggingUtil log;

	/**
	 * The identifier of the registry which sends messages.
	 */
	protected long sender;

	/**
	 * Creates a new fullUpdate thread.
	 * 
	 * @param server
	 *            the registry information.
	 */
	public FullUpdateThread(final RegistryServer server) {
		// The start time doubles as this registry's identifier, both in the thread name and as
		// sender below.
		super("ElectMasterThread" + server.getStartTime());
		this.server = server;
		this.sender = server.getStartTime();
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		log = server.getLog();
		log.call();

		// Counts the 300 ms polls in the wait loop below, up to 10 of them.
		int waiting = 0;

		try {
			// The group membership is read only after this one-second pause; an interrupt just
			// ends the pause early.
			sleep(1000);
		} catch (InterruptedException e) {
		}

		// With only this member in the group, there is nobody to update from, so the registry
		// marks itself fully updated at once.
		if (server.getChannel().getCurrentGroup().getMembers().size() > 1) {
			// Recipient 0 sends the request to all containers of the cluster.
			FullUpdateRequest fur = new FullUpdateRequest(sender, 0);
			try {
				server.getChannel().send(fur);
			} catch (Exception e) {
				log.error("Problem while sending full update request", e);
			}

			// Wait for the update from the other registries (at most 10 tries)
			while (!server.isFullyUpdated() && waiting < 10) {
				try {
					// The wait is at most about 10 × 300 ms = 3 s; an interrupted sleep does not
					// count, so interrupts can stretch it. After that the code carries on whether
					// or not the update came.
					sleep(300);
					waiting++;
				} catch (InterruptedException e) {
				}
			}

			Map<?, ?> containers = (Map<?, ?>) server.getData().get(
					"/containers/");
			if (containers != null) {
				ContainerInformation container;
				List<ContainerInformation> list = new ArrayList<ContainerInformation>();
				Iterator<?> iterator = containers.values().iterator();
				while (iterator.hasNext()) {
					// Every value under "/containers/" must be a ContainerInformation, or this
					// cast throws.
					container = (ContainerInformation) iterator.next();
					list.add(container);
				}
				server.getConfigurationService().setContainers(list);
			}
		} else {
			server.setFullyUpdated(true);
		}

		// This runs in both branches, and only after the container list has been handed over.
		server.getConfigurationService().setUpConfiguration();
	}
}
