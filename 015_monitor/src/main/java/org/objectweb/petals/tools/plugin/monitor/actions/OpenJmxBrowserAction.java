package org.objectweb.petals.tools.plugin.monitor.actions;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.internal.browser.WebBrowserView;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;

/**
 * 
 * This is the web viewer. This is the default browser action !
 * 
 */
public class OpenJmxBrowserAction extends ViewerAction {

    public static final String BROWSER_PATHNAME = "c:\\program files\\Internet Explorer\\iexplore.exe";

    private IViewSite site;

    /**
     * The distant JMX browser in a new editor window of PETALS-ESB
     * 
     * @param viewer
     * @param site
     */
    public OpenJmxBrowserAction(TreeViewer viewer, IViewSite site) {
        super(viewer);
        setText("Console Web");
        setToolTipText("Ouvrir la console HTTP JMX dans un navigateur web");
        this.site = site;
    }

    /**
     * Open the selected server using the url to open with a web menu.
     */
    public void run() {
        // Each selected server that is connected and has an HTTP console URL gets that URL opened;
        // others are skipped without notice.
        ISelection selection = viewer.getSelection();
        List<?> list = ((IStructuredSelection) selection).toList();
        @SuppressWarnings("rawtypes")
        Iterator itValues = list.iterator();
        while (itValues.hasNext()) {
            TreeObject tpo = (TreeObject) itValues.next();
            if (tpo instanceof PetalsServer) {
                PetalsServer ps = (PetalsServer) tpo;
                // If the server is connected and the Http Console's server URL
                // is not null
                if (ps.isConnected() && ps.getHttpUrl() != null) {
                    // Without a view site nothing is opened, not even the system browser.
                    if (site != null) {
                        // Opening a eclipse only web view
                        try {
                            // The internal browser view is found by its fixed id, so with several
                            // servers selected each URL replaces the one shown before.
                            WebBrowserView webview = (WebBrowserView) site
                                    .getPage().showView(
                                            "org.eclipse.ui.browser.view");
                            webview.setURL(ps.getHttpUrl());
                        } catch (PartInitException e) {
                            // Falls back to the system browser
                            if(!Program.launch(ps.getHttpUrl())) {
                                // Reached only when the browser view cannot be opened and the
                                // system browser also refuses the URL.
                                MessageDialog.openError(null,
                                        "Ouverture navigateur web",
                                        "Impossible d'ouvrir l'URL  '" + ps.getHttpUrl()
                                                + "' avec un navigateur web");
                            }
                        }
                    }
                }
            }
        }
    }
}
