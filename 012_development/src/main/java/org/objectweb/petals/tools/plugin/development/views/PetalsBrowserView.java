/*
 * Shows the workspace's JBI projects in a tree and keeps it current. createPartControl builds the
 * tree, fills it through refresh, adds the orphan service unit action to the toolbar and registers
 * the view for workspace changes. Each change schedules another refresh on the display thread, and
 * dispose unregisters the listener.
 */
package org.objectweb.petals.tools.plugin.development.views;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;
import org.objectweb.petals.tools.plugin.development.actions.ShowOrphanSuAction;
import org.objectweb.petals.tools.plugin.development.providers.ViewContentProvider;
import org.objectweb.petals.tools.plugin.development.providers.ViewLabelProvider;

/**
 * JBI browser: the workspace projects that have a src/main/jbi/jbi.xml, with an icon per kind.
 * It is rebuilt when the workspace changes.
 */
public class PetalsBrowserView extends ViewPart implements IResourceChangeListener {

    public static final String ID = "org.objectweb.petals.tools.plugin.development.views.PetalsBrowserView"; //$NON-NLS-1$

    private TreeViewer viewer;

    @Override
    public void createPartControl(Composite parent) {
        // SWT.MULTI lets several projects be selected at once.
        this.viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        this.viewer.setLabelProvider(new ViewLabelProvider());
        refresh();
        getViewSite().getActionBars().getToolBarManager().add(new ShowOrphanSuAction(this));
        getViewSite().getActionBars().updateActionBars();
        // Registered last, after the viewer exists, because resourceChanged uses it; POST_CHANGE
        // reports a change once it is complete.
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
    }

    /**
     * Reads the workspace again.
     */
    public void refresh() {
        // A new content provider is set each time, so the projects are read again rather than
        // reused.
        this.viewer.setContentProvider(new ViewContentProvider(getSite()));
        this.viewer.setInput(getViewSite());
        this.viewer.expandAll();
    }

    @Override
    public void resourceChanged(IResourceChangeEvent event) {
        // The workspace may notify from a non-UI thread, so the refresh runs later on the display
        // thread; the view may be closed by then, hence the disposal check.
        this.viewer.getControl().getDisplay().asyncExec(new Runnable() {
            public void run() {
                if (!PetalsBrowserView.this.viewer.getControl().isDisposed()) {
                    refresh();
                }
            }
        });
    }

    @Override
    public void setFocus() {
        this.viewer.getControl().setFocus();
    }

    @Override
    public void dispose() {
        // Unregisters first, so the workspace stops calling this view once it is closed.
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
        super.dispose();
    }
}
