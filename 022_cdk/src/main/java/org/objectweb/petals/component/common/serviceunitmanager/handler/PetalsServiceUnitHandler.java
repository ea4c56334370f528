package org.objectweb.petals.component.common.serviceunitmanager.handler;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.jbi.component.ComponentContext;
import javax.jbi.management.DeploymentException;

import org.objectweb.petals.component.common.serviceunitmanager.manager.PetalsServiceUnitManager;
import org.objectweb.petals.component.common.xmlmanipulation.ManagementMessageUtil;

/**
 * Handles the service units of one type (SERVICE_UNIT_TYPE, the "type" attribute of the unit's services
 * element in its jbi.xml); registered on a PetalsServiceUnitManager, which routes each unit's deployment
 * and life-cycle calls to the handler of its type.
 */
public abstract class PetalsServiceUnitHandler {

    protected ComponentContext context;

    protected Logger logger;

    /** Type of the service units this handler takes; subclasses assign it. */
    protected String SERVICE_UNIT_TYPE;

    /** Root path of each initialized service unit, by unit name. */
    protected Map<String, String> serviceUnitInstallationRootPath = new HashMap<String, String>();

    /**
     * Leaves context and logger null, while deploy and undeploy use context.
     */
    public PetalsServiceUnitHandler() {
    }

    public PetalsServiceUnitHandler(final ComponentContext context, final Logger logger) {
        this.context = context;
        this.logger = logger;
    }

    public String getServiceUnitType() {
        return SERVICE_UNIT_TYPE;
    }

    /**
     * @return the management message of the deployment, or null when the type isn't this handler's
     */
    public String deploy(final String serviceUnitName, final String serviceUnitType, final String serviceUnitRootPath) {
        // The null check comes first, so equals is never called on null. Types are compared
        // case-sensitively.
        if (SERVICE_UNIT_TYPE == null || !SERVICE_UNIT_TYPE.equals(serviceUnitType)) {
            return null;
        }
        // The base deploy does nothing more than report success.
        return ManagementMessageUtil.getComponentTaskResult(context.getComponentName(), "deploy", "SUCCESS");
    }

    public void init(final String serviceUnitName, final String serviceUnitRootPath) throws DeploymentException {
        serviceUnitInstallationRootPath.put(serviceUnitName, serviceUnitRootPath);
    }

    public String undeploy(final String serviceUnitName, final String serviceUnitRootPath) throws DeploymentException {
        // Unlike deploy, this checks no type, and it keeps the unit's root path; only shutDown
        // removes it.
        return ManagementMessageUtil.getComponentTaskResult(context.getComponentName(), "undeploy", "SUCCESS");
    }

    /**
     * start and stop do nothing in this base class.
     */
    public void start(final String serviceUnitName, final PetalsServiceUnitManager manager) throws DeploymentException {
    }

    public void stop(final String serviceUnitName, final PetalsServiceUnitManager manager) throws DeploymentException {
    }

    public void shutDown(final String serviceUnitName, final PetalsServiceUnitManager manager)
        throws DeploymentException {
        serviceUnitInstallationRootPath.remove(serviceUnitName);
    }
}
