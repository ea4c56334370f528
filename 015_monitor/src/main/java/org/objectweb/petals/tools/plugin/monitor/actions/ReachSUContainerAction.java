/*
 * Moves the tree selection from a service unit to the component that hosts it. For each selected
 * ServiceUnit, run finds the root server containing it, a folder of that server, and the binding
 * component or service engine whose name equals the unit's component name. It then selects server,
 * folder and component as one tree path; nodes other than service units are ignored.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.model.BindingComponent;
import org.objectweb.petals.tools.plugin.monitor.model.FolderComponent;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceEngine;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceUnit;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeParent;
import org.objectweb.petals.tools.plugin.monitor.providers.ViewContentProvider;
import org.objectweb.petals.tools.plugin.monitor.utils.StringUtils;

/**
 * Selects the component containing the selected service unit in the
 * TreeViewer view
 * 
 */
public class ReachSUContainerAction extends ViewerAction {

    /**
     * Supplies the root elements; each one is cast to PetalsServer, so the provider must return
     * only servers at the top level.
     */
    private ViewContentProvider provider;

    public ReachSUContainerAction(TreeViewer viewer, ViewContentProvider provider) {
        super(viewer);
        setText("Atteindre");
        setDescription("Atteindre le container de ce SA");
        this.provider = provider;
    }

    /**
     * Do the selection on the provided TreeViewer
     */
    public void run() {
        ISelection selection = viewer.getSelection();
        List<?> list = ((IStructuredSelection) selection).toList();
        Iterator<?> it = list.iterator();
        // For all selected service units, finds the server and the component
        // containing it
        while (it.hasNext()) {
            TreeObject too = (TreeObject) it.next();
            if (too instanceof ServiceUnit) {
                String nomBcToo = ((ServiceUnit) too).getComponentName();
                PetalsServer ps = null;
                Object[] listeRoot = this.provider.getElements(null);
                // When several servers contain the unit, the last one in root order wins, because
                // the loop goes on after a match.
                for (int i = 0; i < listeRoot.length; i++) {
                    if (((PetalsServer) listeRoot[i])
                            .containsServiceUnit((ServiceUnit) too)) {
                        ps = (PetalsServer) listeRoot[i];
                    }
                }
                FolderComponent folder = null;
                // The folder is matched by its display name, which must read exactly "Binding
                // Components"; for a service engine, the folder holding it is used instead.
                TreeObject[] listeFolders = ps.getChildren();
                for (int i = 0; i < listeFolders.length; i++) {
                    if ("Binding Components".equals(listeFolders[i].getName())) {
                        folder = (FolderComponent) listeFolders[i];
                    }
                }
                // Binding components are searched first and service engines after them, so an
                // engine that shares a binding component's name replaces it; if either name is
                // empty, no component matches.
                PetalsComponent pc = null;
                List<BindingComponent> bcContenus = ps.getBindingComponents();
                for (BindingComponent bcCourant : bcContenus) {
                    String nomBcTrouve = bcCourant.getName();
                    if (StringUtils.isNotEmpty(nomBcTrouve)
                            && StringUtils.isNotEmpty(nomBcToo)
                            && nomBcTrouve.equals(nomBcToo)) {
                        pc = bcCourant;
                    }
                }
                List<ServiceEngine> seContenus = ps.getEngineComponents();
                for (ServiceEngine seCourant : seContenus) {
                    String nomSeTrouve = seCourant.getName();
                    if (StringUtils.isNotEmpty(nomSeTrouve)
                            && StringUtils.isNotEmpty(nomBcToo)
                            && nomSeTrouve.equals(nomBcToo)) {
                        pc = seCourant;
                    }
                }
                // The engine must be a direct child of a FolderComponent among the server's
                // children; if none holds it, folder stays null and nothing is selected.
                if (pc instanceof ServiceEngine) {
                    folder = null;
                    for (int i = 0; i < listeFolders.length; i++) {
                        if (listeFolders[i] instanceof FolderComponent
                                && Arrays.asList(((FolderComponent) listeFolders[i]).getChildren()).contains(pc)) {
                            folder = (FolderComponent) listeFolders[i];
                        }
                    }
                }

                // The selection changes only when server, folder and component were all found.
                // With several service units selected, each setSelection replaces the previous
                // one, so the last unit processed decides the final selection.
                if (ps != null && folder != null && pc != null) {
                    // The path runs from root to leaf, e.g. server, then its Binding Components
                    // folder, then the matching component, the order a TreePath expects.
                    TreeParent[] objectPath = new TreeParent[] { ps, folder, pc};
                    this.viewer
                            .setSelection(new TreeSelection(new TreePath(objectPath)));
                }
            }
        }
    }

}
