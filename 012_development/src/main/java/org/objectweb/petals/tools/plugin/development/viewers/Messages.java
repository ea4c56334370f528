/*
 * Binds the public static string fields to entries of the viewers message bundle through NLS,
 * giving the services and simple table viewers their column headers and button labels.
 */
package org.objectweb.petals.tools.plugin.development.viewers;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "org.objectweb.petals.tools.plugin.development.viewers.messages"; //$NON-NLS-1$
    /**
     * Each field name must match a key in the bundle, since NLS fills fields by name when the
     * class loads.
     */
    public static String ServicesTableViewer_0;
    public static String ServicesTableViewer_1;
    public static String ServicesTableViewer_2;
    public static String ServicesTableViewer_3;
    public static String ServicesTableViewer_4;
    public static String ServicesTableViewer_5;
    public static String SimpleTableViewer_0;
    public static String SimpleTableViewer_1;
    public static String SimpleTableViewer_2;
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }

}
