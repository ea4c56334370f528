package org.objectweb.petals.tools.plugin.monitor.properties;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceAssembly;

/**
 * Property Page pour afficher les propriétés
 * du service assembly sélectionné dans l'arbre
 * de la feature Petals Servers View.
 * 
 */
public class ServiceAssemblyPropertySection extends AbstractPropertySection {

	private ServiceAssemblyComposite sac;

	/**
	 * 
	 * @see AbstractPropertySection#aboutToBeHidden()
	 */
	public void aboutToBeHidden() {
		super.aboutToBeHidden();
	}

	/**
	 * 
	 * @see AbstractPropertySection#aboutToBeShown()
	 */
	public void aboutToBeShown() {
		// Fills the fields synchronously, on the calling thread, before the section appears; sac
		// is null until createControls has run.
		if (sac != null) {
			sac.fillFields();
		}
	}

	/**
	 * 
	 * @see AbstractPropertySection#createControls(Composite, TabbedPropertySheetPage)
	 */
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		// Constructing the composite also makes it the one returned by
		// ServiceAssemblyComposite.getInstance.
		sac = new ServiceAssemblyComposite(parent, SWT.NONE);
	}

	/**
	 * 
	 * @see AbstractPropertySection#dispose()
	 */
	public void dispose() {
		super.dispose();
	}

	/**
	 * 
	 * @see AbstractPropertySection#setInput(IWorkbenchPart, ISelection)
	 */
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// Expects a TreeSelection whose first element is a ServiceAssembly; any other type throws
		// ClassCastException. An empty selection passes null, which the composite tolerates.
		ServiceAssembly sa = (ServiceAssembly) ((TreeSelection) selection).getFirstElement();
		sac.setServiceUnit(sa);
		this.refresh();
	}

	/**
	 * 
	 * @see AbstractPropertySection#refresh()
	 */
	public void refresh() {
		// Delegates to the composite's asynchronous refresh, so fields update later on the display
		// thread.
		if (sac != null) {
			sac.refresh();
		}
	}

	/**
	 * Utiliser l'espace en plus
	 * @see AbstractPropertySection#shouldUseExtraSpace()
	 */
	public boolean shouldUseExtraSpace() {
		return true;
	}
}
