/*
 * Exports a component's delivery channel as an RMI remote object; constructing it exports the
 * object, and the channel itself stays in the server JVM.
 */
package org.objectweb.petals.tools.rmi.server.remote.implementations;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.jbi.messaging.DeliveryChannel;

import org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteDeliveryChannel;

/**
 * Server side of RemoteDeliveryChannel: the exported remote object of a component's delivery channel.
 */
public class RemoteDeliveryChannelImpl extends UnicastRemoteObject implements RemoteDeliveryChannel {

    private static final long serialVersionUID = 1L;

    private final transient DeliveryChannel channel;

    public RemoteDeliveryChannelImpl(final DeliveryChannel channel) throws RemoteException {
        // Exports this object on an anonymous port, which is why the constructor declares
        // RemoteException.
        super();
        this.channel = channel;
    }
}
