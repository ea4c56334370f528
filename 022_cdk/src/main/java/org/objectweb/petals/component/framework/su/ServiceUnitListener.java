/*
 * Callback contract for the service unit lifecycle: deployed, started, stopped and undeployed.
 * Deploy and undeploy also receive the unit's root path and its parsed descriptor, and any
 * callback can report failure by throwing PEtALSCFException.
 */
package org.objectweb.petals.component.framework.su;

import org.objectweb.petals.component.framework.PEtALSCFException;
import org.objectweb.petals.jbi.descriptor.JBIDescriptor;

/**
 * Told by the kit of each service unit's deployment steps.
 */
public interface ServiceUnitListener {

    void onSUDeployed(String serviceUnitName, String suRootPath, JBIDescriptor descriptor)
            throws PEtALSCFException;

    void onSUStarted(String serviceUnitName) throws PEtALSCFException;

    void onSUStopped(String serviceUnitName) throws PEtALSCFException;

    void onSUUndeployed(String serviceUnitName, String suRootPath, JBIDescriptor descriptor)
            throws PEtALSCFException;
}
