/*
 * The view a registry server gives to the code that serves it: its data as string-keyed maps of
 * string-keyed values, its start time, logger, group channel and configuration service, plus
 * request processing and a full-update flag that can be read and set.
 */
package org.objectweb.petals.kernel.registry;

import java.util.Map;

import javax.naming.NamingException;

import org.objectweb.petals.kernel.admin.ConfigurationService;
import org.objectweb.petals.kernel.registry.msg.request.RegistryRequest;
import org.objectweb.petals.util.LoggingUtil;
import org.objectweb.tribe.channel.ReliableGroupChannelWithGms;

/**
 * A registry server as its threads and RegistryUtil see it.
 */
public interface RegistryServer {

    Map<String, Map<String, Object>> getData();

    long getStartTime();

    LoggingUtil getLog();

    Object processRequest(RegistryRequest request) throws NamingException;

    ReliableGroupChannelWithGms getChannel();

    boolean isFullyUpdated();

    void setFullyUpdated(boolean fullyUpdated);

    ConfigurationService getConfigurationService();
}
