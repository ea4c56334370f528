/*
 * Builds the initial layout of the ESB perspective: a visible editor area with a tabbed folder of
 * property, notification, browser and monitoring views below it, the ESB view in a folder to its
 * left, and menu shortcuts for this perspective, its wizards and its views.
 */
package org.objectweb.petals.tools.plugin.monitor.perspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class ESBPerspectiveFactory implements IPerspectiveFactory {

    /**
     * Same id that is passed to addPerspectiveShortcut below.
     */
    public static final String ID = "org.objectweb.petals.tools.plugin.monitor.esbperspective";

    public void createInitialLayout(IPageLayout layout) {
        String editorArea = layout.getEditorArea();
        layout.setEditorAreaVisible(true);

        // Created first against the editor area, leaving the editor the upper 60% of the space
        // above this folder.
        IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM,
                0.60f, editorArea);
        bottom.addView(IPageLayout.ID_PROP_SHEET);
        // Each view is made closeable right after being added, looked up by the same id string.
        layout.getViewLayout(IPageLayout.ID_PROP_SHEET).setCloseable(true);
        bottom.addView("org.objectweb.petals.tools.plugin.monitor.notificationsView");
        layout.getViewLayout("org.objectweb.petals.tools.plugin.monitor.notificationsView").setCloseable(true);
        bottom.addView("org.eclipse.ui.browser.view");
        layout.getViewLayout("org.eclipse.ui.browser.view").setCloseable(true);
        bottom.addView("org.objectweb.petals.tools.plugin.monitor.monitoringView");
        layout.getViewLayout("org.objectweb.petals.tools.plugin.monitor.monitoringView").setCloseable(true);

        // Since the bottom folder already took the lower part, this folder splits only the editor
        // area's remaining space, 30% going to the left side.
        IFolderLayout left = layout.createFolder("left", IPageLayout.LEFT, 0.3f, editorArea);
        left.addView("org.objectweb.petals.tools.plugin.monitor.views.ESBView");
        layout.getViewLayout("org.objectweb.petals.tools.plugin.monitor.views.ESBView").setCloseable(true);
        layout.addPerspectiveShortcut("org.objectweb.petals.tools.plugin.monitor.esbperspective");
        layout.addNewWizardShortcut("org.objectweb.petals.tools.plugin.monitor.wizards.newPetalsServer");
        layout.addNewWizardShortcut("org.objectweb.petals.tools.plugin.monitor.wizards.newComponent");
        layout.addShowViewShortcut("org.objectweb.petals.tools.plugin.monitor.views.ESBView");
        layout.addShowViewShortcut("org.objectweb.petals.tools.plugin.monitor.notificationsView");
        layout.addShowViewShortcut(IPageLayout.ID_PROP_SHEET);
        layout.addShowViewShortcut("org.eclipse.ui.browser.view");
        // perfNotifView is offered only as a Show View shortcut and is not placed in the initial
        // layout.
        layout.addShowViewShortcut("org.objectweb.petals.tools.plugin.monitor.perfNotifView");
        layout.addShowViewShortcut("org.objectweb.petals.tools.plugin.monitor.monitoringView");

    }

}
