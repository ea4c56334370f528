/*
 * Represents an installed shared library in the monitor model and can remove it through an
 * InstallationServiceMBean supplied by setInstall. getAdapter provides a cached property source
 * for the properties view.
 */
package org.objectweb.petals.tools.plugin.monitor.model;

import javax.jbi.management.InstallationServiceMBean;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.views.properties.IPropertySource;
import org.objectweb.petals.tools.plugin.monitor.properties.SharedLibraryPropertySource;

/**
 * Acces aux shared libraries.
 */
public class SharedLibrary extends ComponentParent {

    /** id serial */
    private static final long serialVersionUID = -3700004833762858218L;

    /** acces mbean install */
    protected transient InstallationServiceMBean install;

    private transient SharedLibraryPropertySource properties;

    /**
     * Positionne l'acces au mbean install.
     * @param install acces au mbean
     */
    public void setInstall(InstallationServiceMBean install) {
        this.install = install;
    }

    public SharedLibrary(String name) {
        super(name);
    }

    @Override
    public String getType() {
        return "shared library";
    }

    /**
     * Dechargement d'une shared library.
     */
    public void unload() {
        // With no MBean set, unload does nothing; a false result from uninstallSharedLibrary is
        // shown in an error dialog, while exceptions thrown by the MBean are not caught here.
        if (install != null) {
            if (!install.uninstallSharedLibrary(name)) {
                MessageDialog.openError(
                        null,
                        "D\u00e9chargement d'une librairie partag\u00e9e", 
                        "Impossible de d\u00e9charger la " + getType() + " '"
                        + getName() + "'");
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object getAdapter(Class key) {
        // The property source is created on the first request and reused afterwards.
        if (key == IPropertySource.class) {
            if (this.properties == null) {
                this.properties = new SharedLibraryPropertySource(this);
            }
            return this.properties;
        }
        return super.getAdapter(key);
    }
}
