package org.objectweb.petals.tools.plugin.development.providers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IWorkbenchPartSite;
import org.objectweb.petals.tools.plugin.development.actions.ShowOrphanSuAction;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Jbi;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.JbiBeanUtils;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.TransformDomToBean;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.XmlParsing;
import org.objectweb.petals.tools.plugin.development.views.PetalsTreeObject;
import org.objectweb.petals.tools.plugin.development.views.PetalsTreeParent;
import org.w3c.dom.Document;

/**
 * This class provides content for the view structure.
 * 
 * 
 */
public class ViewContentProvider implements IStructuredContentProvider,
        ITreeContentProvider {

    /* ------------------------------------------------
     * 					Variables
     * ------------------------------------------------ */
    private PetalsTreeParent invisibleRoot = new PetalsTreeParent(""); //$NON-NLS-1$
    private IWorkbenchPartSite site;

    /* ------------------------------------------------
     * 			Constructors and destructor
     * ------------------------------------------------ */
    public ViewContentProvider(final IWorkbenchPartSite site) {
        super();
        this.site = site;
    }

    /* ------------------------------------------------
     * 					Methods
     * ------------------------------------------------ */
    public void inputChanged(final Viewer v, final Object oldInput, 
    		final Object newInput) {
    }

    public void dispose() {
    }

    /**
     * A tree node as input shows that node's children; any other input shows the workspace tree,
     * built lazily.
     */
    public Object[] getElements(final Object parent) {
        if (parent instanceof PetalsTreeObject) {
            return this.getChildren(parent);
        }
        // Initialize the tree on first call to "getElements" (use to be called
        // when view is populated)
        if (!this.invisibleRoot.hasChildren()) {
            initialize();
        }
        return this.getChildren(this.invisibleRoot);
    }

    public Object getParent(Object child) {
        if (child instanceof PetalsTreeObject) {
            return ((PetalsTreeObject) child).getParent();
        }
        return null;
    }

    public Object[] getChildren(Object parent) {
        if (parent instanceof PetalsTreeParent) {
            return ((PetalsTreeParent) parent).getChildren();
        }
        // Leaf nodes and unknown objects give an empty array rather than null, as viewers expect.
        return new Object[0];
    }

    public boolean hasChildren(Object parent) {
        if (parent instanceof PetalsTreeParent) {
            return ((PetalsTreeParent) parent).hasChildren();
        }
        return false;
    }

    /**
     * Initialize the tree. It lists and parses all the "jbi.xml" descriptors of
     * the workspace and fills the tree from the collected data.
     */
    private void initialize() {
        IProject[] projectList = ResourcesPlugin.getWorkspace().getRoot()
                .getProjects();
        Document jbiDom;
        Jbi bean;

        for (IProject currentProject : projectList) {
            // Only projects with a descriptor at this fixed path are scanned; other projects never
            // appear in the tree.
            IFile jbiFile = currentProject.getFile("src/main/jbi/jbi.xml"); //$NON-NLS-1$

            // A descriptor still being written by a job is not local yet; the next change shows it.
            if (jbiFile.exists() && jbiFile.isLocal(IResource.DEPTH_ZERO)) {
                try {
                    jbiDom = XmlParsing.parse(jbiFile.getContents());
                    // A project appears only when its descriptor gives a non-null bean.
                    bean = TransformDomToBean.populateJbiBean(jbiDom);

                    if (bean != null) {
                        // Populates the project node
                        PetalsTreeParent projectNode = new PetalsTreeParent(
                                currentProject.getName());
                        this.invisibleRoot.addChild(projectNode);
                        projectNode.setJbiBean(bean);
                    }
                } catch (CoreException e) {
                    // A read failure on one project shows an error and moves on to the next
                    // project rather than stopping the scan.
                    MessageDialog.openError(this.site.getShell(),
                            Messages.ViewContentProvider_1,
                            Messages.ViewContentProvider_2
                                    + e.getMessage());
                }
            }
        }

        // The SA grouping step needs every project node to be in the root already, so it must run
        // after the scan loop.
        if (ShowOrphanSuAction.isShowSu()) {
            List<PetalsTreeObject> saNodes = getSaNodes();
            List<PetalsTreeObject> suNodes;

            for (PetalsTreeObject currentSa : saNodes) {
                // Recovers the list of SUs for the current SA and displays them
                suNodes = getSuOfSa(currentSa);
                for (PetalsTreeObject currentSu : suNodes) {
                    // The SA receives a copy of the node carrying the same bean, because the
                    // original node is detached from the root just below.
                    PetalsTreeObject tmpSuTreeObject = new PetalsTreeObject(
                            currentSu.getName());
                    tmpSuTreeObject.setJbiBean(currentSu.getJbiBean());
                    ((PetalsTreeParent) currentSa).addChild(tmpSuTreeObject);

                    // Removes the current SU from the list of nodes to display
                    this.invisibleRoot.removeChild(currentSu);
                }
            }
        }
    }

    /**
     * This method lists and returns the list of all "SA" nodes of the tree
     * @return The list of all "SA" nodes.
     */
    private List<PetalsTreeObject> getSaNodes() {
        List<PetalsTreeObject> saNodes = new ArrayList<PetalsTreeObject>();

        for (PetalsTreeObject current : ((PetalsTreeParent) this.invisibleRoot)
                .getChildren()) {
            // Only direct children of the root are checked, so SUs already moved under an SA are
            // not scanned again.
            if (JbiBeanUtils.isSa(current.getJbiBean())) {
                saNodes.add(current);
            }
        }

        return saNodes;
    }

    /**
     * This method lists and returns the list of all "SU" nodes of the tree
     * @return The list of all "SU" nodes.
     */
    private List<PetalsTreeObject> getSuNodes() {
        List<PetalsTreeObject> suNodes = new ArrayList<PetalsTreeObject>();

        for (PetalsTreeObject current : ((PetalsTreeParent) this.invisibleRoot).getChildren()) {
            if (JbiBeanUtils.isSu(current.getJbiBean())) {
                suNodes.add(current);
            }
        }

        return suNodes;
    }

    /**
     * This method returns all the SUs contained in a given "SA"
     * @param saTreeObject
     * @return The list of "SUs" contained in the provided "SA"
     */
    private List<PetalsTreeObject> getSuOfSa(PetalsTreeObject saTreeObject) {
        List<PetalsTreeObject> suNodes = new ArrayList<PetalsTreeObject>();
        List<String> namesList = JbiBeanUtils.getSuList(saTreeObject
                .getJbiBean());

        // SUs are matched by project node name against the names listed in the SA; names with no
        // matching project are skipped, and duplicate node names all match.
        for (String currentSuName : namesList) {
            // Recovers all SUs names, and for each of them returns the tree
            // node
            for (PetalsTreeObject currentSu : getSuNodes()) {
                if (currentSuName.equals(currentSu.getName())) {
                    suNodes.add(currentSu);
                }
            }
        }

        return suNodes;
    }
}
