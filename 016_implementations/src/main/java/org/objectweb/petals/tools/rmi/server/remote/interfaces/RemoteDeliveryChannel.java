package org.objectweb.petals.tools.rmi.server.remote.interfaces;

import java.rmi.Remote;

/**
 * A component's javax.jbi.messaging.DeliveryChannel, handed over RMI by RemoteComponentContext.
 */
public interface RemoteDeliveryChannel extends Remote {
}
