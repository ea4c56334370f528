package org.objectweb.petals.tools.plugin.development.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.objectweb.petals.tools.plugin.development.views.PetalsBrowserView;

/**
 * Toggle of the JBI browser view: when checked, service units are shown under the assemblies
 * that hold them instead of at the top level.
 */
public class ShowOrphanSuAction extends Action {

    /**
     * Static, so the choice is shared by every view and kept for new actions. It starts checked.
     */
    private static boolean showSu = true;

    private PetalsBrowserView view;

    public ShowOrphanSuAction(PetalsBrowserView view) {
        super(Messages.ShowOrphanSuAction_0, IAction.AS_CHECK_BOX);
        this.view = view;
        setToolTipText(Messages.ShowOrphanSuAction_0);
        setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FOLDER));
        // A new action starts from the last choice made.
        setChecked(showSu);
    }

    public static boolean isShowSu() {
        return showSu;
    }

    @Override
    public void run() {
        // The check box has already toggled when run is called. It is stored before refresh, so
        // the choice is in place when the view redraws.
        showSu = isChecked();
        this.view.refresh();
    }
}
