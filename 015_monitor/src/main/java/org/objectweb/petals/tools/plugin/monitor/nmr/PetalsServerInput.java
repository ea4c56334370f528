/*
 * Editor input that names one PetalsServer. Two inputs are equal when their servers are equal,
 * which lets the workbench match an NMR editor that is already open for that server.
 */
package org.objectweb.petals.tools.plugin.monitor.nmr;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;

/**
 * Input d'éditeur permettant la visualisation du client NMR sur le serveur donné
 */

public class PetalsServerInput implements IEditorInput {

    private PetalsServer server;

    public PetalsServerInput(PetalsServer server) {
        this.server = server;
    }

    /**
     * Reports no backing resource. Because getPersistable returns null, the input is not saved or
     * restored across workbench sessions.
     */
    public boolean exists() {
        return false;
    }

    public String getName() {
        return "NMR du serveur " + server.getName();
    }

    public IPersistableElement getPersistable() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public Object getAdapter(Class adapter) {
        return null;
    }

    public String getToolTipText() {
        return getName();
    }

    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PetalsServerInput) {
            return server.equals(((PetalsServerInput) obj).getServer());
        }
        return false;
    }

    public PetalsServer getServer() {
        return server;
    }

}
