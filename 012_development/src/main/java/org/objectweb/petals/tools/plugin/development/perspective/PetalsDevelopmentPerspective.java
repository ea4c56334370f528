package org.objectweb.petals.tools.plugin.development.perspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IViewLayout;

/**
 * The ESB development perspective
 */
public class PetalsDevelopmentPerspective implements IPerspectiveFactory {

    /**
     * The ID for this perspective.
     */
    public static final String ID = "org.objectweb.petals.tools.plugin.development.petalsdevpersp"; //$NON-NLS-1$

    /**
     * Left top position
     */
    private static String leftTopPos = Messages.PetalsDevelopmentPerspective_1;

    /**
     * The ratio of the screen dedicated for the left part
     */
    private static final float RATIO_LEFT = (float) 0.2;

    /**
     * The ratio of the left part dedicated for the top part
     */
    private static final float RATIO_TOP = (float) 0.7;

    /**
     * Package explorer at top left with 20% of the width, browser view below it, and problems,
     * servers, console and properties below the editor, taking 30% of the height.
     */
    @Override
    public void createInitialLayout(final IPageLayout layout) {
        // Get the editor
        String editorArea = layout.getEditorArea();
        layout.setEditorAreaVisible(true);

        // Servers view id
        String serversViewId = "org.eclipse.wst.server.ui.ServersView"; //$NON-NLS-1$
        // Top left
        IFolderLayout topLeft = layout.createFolder(leftTopPos, IPageLayout.LEFT, RATIO_LEFT, editorArea);
        topLeft.addView("org.eclipse.jdt.ui.PackageExplorer"); //$NON-NLS-1$
        setCloseable(layout, "org.eclipse.jdt.ui.PackageExplorer"); //$NON-NLS-1$

        // Bottom left
        IFolderLayout bottomLeft = layout.createFolder(Messages.PetalsDevelopmentPerspective_3, IPageLayout.BOTTOM, RATIO_TOP, leftTopPos);
        // Projects view
        bottomLeft.addView("org.objectweb.petals.tools.plugin.development.views.PetalsBrowserView"); //$NON-NLS-1$
        setCloseable(layout, "org.objectweb.petals.tools.plugin.development.views.PetalsBrowserView"); //$NON-NLS-1$

        // Bottom middle
        IFolderLayout bottomMiddle = layout.createFolder(Messages.PetalsDevelopmentPerspective_4, IPageLayout.BOTTOM, RATIO_TOP, editorArea);
        // BOTTOM with 0.7 leaves 70% of the editor area's height to the editor and gives the lower
        // 30% to this folder. Views are added here as tabs in the order below.
        bottomMiddle.addView("org.eclipse.ui.views.ProblemView"); //$NON-NLS-1$
        setCloseable(layout, "org.eclipse.ui.views.ProblemView"); //$NON-NLS-1$
        bottomMiddle.addView(serversViewId);
        setCloseable(layout, serversViewId);
        bottomMiddle.addView("org.eclipse.ui.console.ConsoleView"); //$NON-NLS-1$
        setCloseable(layout, "org.eclipse.ui.console.ConsoleView"); //$NON-NLS-1$
        bottomMiddle.addView("org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$
        setCloseable(layout, "org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$

        // Create shortcut of the perspective
        layout.addPerspectiveShortcut(ID);
        // Show view shortcut for browser
        layout.addShowViewShortcut("org.objectweb.petals.tools.plugin.development.views.PetalsBrowserView"); //$NON-NLS-1$
    }

    /**
     * A view this workbench lacks (the JDT package explorer, the server tools) has no layout and is
     * left as it is.
     */
    private static void setCloseable(final IPageLayout layout, final String viewId) {
        IViewLayout viewLayout = layout.getViewLayout(viewId);
        if (viewLayout != null) {
            viewLayout.setCloseable(true);
        }
    }
}
