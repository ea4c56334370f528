/*
 * Deploys each selected ServiceInterface node from its archive URL. A deployed node that has no
 * parent is put back under its server. The open assembly and unit property composites are
 * refreshed, and then the tree is refreshed.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.model.ComponentParent;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceAssembly;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceInterface;
import org.objectweb.petals.tools.plugin.monitor.properties.ServiceAssemblyComposite;
import org.objectweb.petals.tools.plugin.monitor.properties.ServiceUnitComposite;

/**
 * Deploie l'element selectionne (service assembly ou unit) depuis l'URL de son archive.
 */
public class DeployComponentAction extends ViewerAction {

	public DeployComponentAction(TreeViewer viewer) {
		super(viewer);
		setText("Déployer");
		setDescription("Déploie le composant sélectionné");
	}

	@Override
	public void run() {
		for (Object obj : ((IStructuredSelection) viewer.getSelection()).toList()) {
			if (obj instanceof ServiceInterface) {
				// The cast requires every ServiceInterface node to also be a ComponentParent.
				ComponentParent cp = (ComponentParent) obj;
				// Service assemblies deploy from their zip URL, and every other node deploys from
				// getUrl.
				String url = obj instanceof ServiceAssembly ? ((ServiceAssembly) obj).getZipUrl() : cp.getUrl();
				((ServiceInterface) obj).deploy(url);
				// Only a node that ended up deployed, has no parent and knows its server is
				// re-added. A failed deploy or a node still in the tree changes nothing here.
				if (((ServiceInterface) obj).isDeployed() && cp.getParent() == null && cp.getServer() != null) {
					cp.getServer().add(cp);
				}
				// Each property composite is refreshed only if it currently exists.
				if (ServiceAssemblyComposite.getInstance() != null) {
					ServiceAssemblyComposite.getInstance().refresh();
				}
				if (ServiceUnitComposite.getInstance() != null) {
					ServiceUnitComposite.getInstance().refresh();
				}
			}
		}
		refreshViewer();
	}
}
