/*
 * Label provider and decorator for the servers tree. The constructor loads the plugin's icons into
 * public static fields, so other code can read them, and each new instance replaces them. getImage
 * picks a base icon from the model type, and getText uses the element's toString. decorateImage
 * then draws a state overlay and, when the element is tagged as added or removed, a tag overlay
 * through OverlayImageIcon. Text decoration passes the label through unchanged.
 */
package org.objectweb.petals.tools.plugin.monitor.providers;

import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.model.BindingComponent;
import org.objectweb.petals.tools.plugin.monitor.model.ComponentParent;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceAssembly;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceEngine;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceInterface;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceUnit;
import org.objectweb.petals.tools.plugin.monitor.model.SharedLibrary;
import org.objectweb.petals.tools.plugin.monitor.utils.OverlayImageIcon;

/**
 * The view label provider supplies the text, icons and state overlays of
 * the different types of elements in the view.
 */

public class ViewLabelProvider extends LabelProvider implements
        ILabelDecorator 
{
    /**
     * Shared by all instances and by other classes; these stay null until the first
     * ViewLabelProvider has been constructed.
     */
    public static Image CONNECTED_PETALS_SERVER_IMAGE;
    public static Image DISCONNECTED_PETALS_SERVER_IMAGE;
    public static Image BC_IMAGE;
    public static Image SE_IMAGE;
    public static Image SE_IMAGE_OFF;
    public static Image SA_IMAGE;
    public static Image SU_IMAGE;
    public static Image SL_IMAGE;
    public static Image FOLDER_IMAGE;
    public static Image RUNNING_IMAGE;
    public static Image SHUTDOWN_IMAGE;
    public static Image STOPPED_IMAGE;
    public static Image UNKNOWN_IMAGE;
    public static Image ADDED_TAG_IMAGE;
    public static Image REMOVED_TAG_IMAGE;
    
    public ViewLabelProvider() {
        // Each icon is looked up in this plugin's bundle by plugin id and relative path, and
        // createImage allocates a new image on every call.
        CONNECTED_PETALS_SERVER_IMAGE = AbstractUIPlugin
        .imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/connectedserver.gif").createImage();
        DISCONNECTED_PETALS_SERVER_IMAGE = AbstractUIPlugin
        .imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/disconnectedserver.gif").createImage();
        BC_IMAGE = AbstractUIPlugin
                .imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/bc.gif").createImage();
        SE_IMAGE = AbstractUIPlugin
                .imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/se.gif").createImage();
        SE_IMAGE_OFF = AbstractUIPlugin
                .imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/se_off.gif").createImage();
        SA_IMAGE = AbstractUIPlugin
                .imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/sa.gif").createImage();
        SU_IMAGE = AbstractUIPlugin
                .imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/su.gif").createImage();
        SL_IMAGE = AbstractUIPlugin
                .imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/sl.gif").createImage();
        RUNNING_IMAGE = AbstractUIPlugin
        .imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/ovr/running.gif").createImage();
        SHUTDOWN_IMAGE = AbstractUIPlugin
        .imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/ovr/stopped.gif").createImage();
        // Naming is shifted: STOPPED_IMAGE comes from paused.gif, while SHUTDOWN_IMAGE above comes
        // from stopped.gif.
        STOPPED_IMAGE = AbstractUIPlugin
        .imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/ovr/paused.gif").createImage();
        UNKNOWN_IMAGE = AbstractUIPlugin
        .imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/ovr/unknown.gif").createImage();
        // Borrowed from the workbench's shared images rather than created, so it belongs to the
        // workbench, not to this provider.
        FOLDER_IMAGE = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
        ADDED_TAG_IMAGE = AbstractUIPlugin
        .imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/ovr/addedtag.gif").createImage();
        REMOVED_TAG_IMAGE = AbstractUIPlugin
        .imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/ovr/removedtag.gif").createImage();
    }

    public String getText(Object obj) {
        // Tree labels are whatever each model object's toString returns.
        return obj.toString();
    }

    public Image getImage(Object obj) {
        // Checks run in order and the first matching type wins; any element matching none gets the
        // folder icon.
        if (obj instanceof PetalsServer)
        {
            // A server's base icon follows its connection state, and decorateImage adds a matching
            // overlay.
            return ((PetalsServer)obj).isConnected() ? CONNECTED_PETALS_SERVER_IMAGE : DISCONNECTED_PETALS_SERVER_IMAGE;
        }
        if (obj instanceof BindingComponent)
        {
            return BC_IMAGE;
        }
        if (obj instanceof ServiceEngine)
        {
            return SE_IMAGE;
        }
        if (obj instanceof ServiceAssembly)
        {
            return SA_IMAGE;
        }
        if (obj instanceof SharedLibrary)
        {
            return SL_IMAGE;
        }
        if (obj instanceof ServiceUnit)
        {
            return SU_IMAGE;
        }
        return FOLDER_IMAGE;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILabelDecorator#decorateImage(org.eclipse.swt.graphics.Image, java.lang.Object)
     */
    public Image decorateImage(Image image, Object element) {
        // Servers get only a state overlay, running when connected and shutdown otherwise, and
        // never a tag.
        if (element instanceof PetalsServer)
        {
            PetalsServer ps = (PetalsServer) element;
            return OverlayImageIcon.getOverlay(image, 
                    (ps.isConnected() ? RUNNING_IMAGE : SHUTDOWN_IMAGE));
        }
        else
        {
            Image tagImage = null;
            if (element instanceof ComponentParent)
            {
                ComponentParent cp = (ComponentParent) element;
                // Added takes precedence over removed when both flags are set.
                if (cp.isAddedTagged())
                {
                    tagImage = ADDED_TAG_IMAGE;
                }
                else if (cp.isRemovedTagged())
                {
                    tagImage = REMOVED_TAG_IMAGE;
                }
                Image overlayImage = null;
                if (element instanceof PetalsComponent)
                {
                    PetalsComponent pc = (PetalsComponent) element;
                    // Component states are tested in order started, stopped, shutdown; a component
                    // in none of them gets the unknown overlay.
                    if (pc.isStarted()) overlayImage = RUNNING_IMAGE;
                    else if (pc.isStopped()) overlayImage = STOPPED_IMAGE;
                    else if (pc.isShutdown()) overlayImage = SHUTDOWN_IMAGE;
                    else overlayImage = UNKNOWN_IMAGE;
                }
                // Both types are cast to ServiceInterface. Any other ComponentParent matching
                // neither block keeps overlayImage null, and that null is passed on to
                // OverlayImageIcon.
                if (element instanceof ServiceAssembly || element instanceof ServiceUnit)
                {
                    ServiceInterface si = (ServiceInterface) element;
                    if (si.isStarted()) overlayImage = RUNNING_IMAGE;
                    else if (si.isStopped()) overlayImage = STOPPED_IMAGE;
                    else if (si.isShutdown()) overlayImage = SHUTDOWN_IMAGE;
                    else overlayImage = UNKNOWN_IMAGE;
                }
                // Untagged elements get only the state overlay; tagged ones get the state overlay
                // plus the tag image chosen above.
                return (((ComponentParent)element).isNotTagged() ? 
                            OverlayImageIcon.getOverlay(image, overlayImage)
                        : 
                            OverlayImageIcon.getOverlay(image, overlayImage, tagImage)
                        );
            }
            // Elements that are neither servers nor ComponentParents return null, which under the
            // ILabelDecorator contract means no decoration.
            return null;
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILabelDecorator#decorateText(java.lang.String, java.lang.Object)
     */
    public String decorateText(String text, Object element) {
        // Text is returned unchanged, so labels come only from getText.
        return text;
    };
    
}
