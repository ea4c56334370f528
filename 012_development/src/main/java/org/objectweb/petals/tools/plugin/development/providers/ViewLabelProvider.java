/*
 * Labels the workspace tree. Each node's toString value is its text, and its icon is chosen from
 * the kind of JBI bean the node carries. An object that is not a PetalsTreeObject keeps the
 * workbench's shared folder icon.
 */
package org.objectweb.petals.tools.plugin.development.providers;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.objectweb.petals.tools.plugin.development.constants.Constants;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.JbiBeanUtils;
import org.objectweb.petals.tools.plugin.development.views.PetalsTreeObject;

/**
 * This class provides labels and icons for the view structure.
 * 
 * 
 */
public class ViewLabelProvider extends LabelProvider {
    /* ------------------------------------------------
     * 					Overridden Methods
     * ------------------------------------------------ */
    public String getText(final Object obj) {
        // Throws NullPointerException if obj is null.
        return obj.toString();
    }

    public Image getImage(final Object obj) {
        // Sets default image
        Image image = PlatformUI.getWorkbench().getSharedImages()
                .getImage(ISharedImages.IMG_OBJ_FOLDER);

        // The tests below are separate ifs, not else-if, so the last test that matches sets the
        // icon. For example, a bean for which both isSa and isSu return true shows SU_IMAGE.
        if (obj instanceof PetalsTreeObject) {
            // Depending on the type of the node, sets the proper image

            if (JbiBeanUtils.isBc(((PetalsTreeObject) obj).getJbiBean())) {
                image = Constants.BC_IMAGE;
            }

            if (JbiBeanUtils.isSa(((PetalsTreeObject) obj).getJbiBean())) {
                image = Constants.SA_IMAGE;
            }

            if (JbiBeanUtils.isSe(((PetalsTreeObject) obj).getJbiBean())) {
                image = Constants.SE_IMAGE;
            }

            if (JbiBeanUtils.isSl(((PetalsTreeObject) obj).getJbiBean())) {
                image = Constants.SL_IMAGE;
            }

            if (JbiBeanUtils.isSu(((PetalsTreeObject) obj).getJbiBean())) {
                image = Constants.SU_IMAGE;
            }

            // This test runs last, so NO_IMAGE replaces any icon chosen above whenever isEmpty
            // returns true.
            if (JbiBeanUtils.isEmpty(((PetalsTreeObject) obj).getJbiBean())) {
                image = Constants.NO_IMAGE;
            }
        }

        return image;
    }
}
