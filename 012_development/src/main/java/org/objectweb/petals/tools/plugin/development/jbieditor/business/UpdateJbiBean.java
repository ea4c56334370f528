/*
 * Writes the values edited on the JBI editor pages back into the Jbi bean, with one
 * updateBeanForPage overload per page type. Each overload touches only the part of the bean its
 * page shows, and assumes the bean already holds that part, e.g. a component for ClassPathPage.
 * Table pages go through names, which reads the names of the table lines in order. The provides
 * and consumes pages go through updateServices, which edits the page's list in place.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.business;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.petals.tools.plugin.development.jbieditor.beans.CoSlListSl;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Component;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Identification;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Jbi;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.SeConsumesProvides;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.ServiceTableLine;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.TableLine;
import org.objectweb.petals.tools.plugin.development.jbieditor.pages.ClassPathPage;
import org.objectweb.petals.tools.plugin.development.jbieditor.pages.OverviewPage;
import org.objectweb.petals.tools.plugin.development.jbieditor.pages.ServiceUnitConsumesPage;
import org.objectweb.petals.tools.plugin.development.jbieditor.pages.ServiceUnitPage;
import org.objectweb.petals.tools.plugin.development.jbieditor.pages.ServiceUnitProvidesPage;
import org.objectweb.petals.tools.plugin.development.jbieditor.pages.SharedLibraryPage;
import org.objectweb.petals.tools.plugin.development.viewers.ServicesTableViewer;
import org.objectweb.petals.tools.plugin.development.viewers.SimpleTableViewer;

/**
 * Copies what a page of the JBI editor shows into the Jbi bean.
 */
public final class UpdateJbiBean {

    private UpdateJbiBean() {
    }

    /**
     * Identification, class names, delegations, type and extensions of a component; name,
     * description, version and delegation of a shared library; name and description of an
     * assembly.
     */
    public static void updateBeanForPage(Jbi bean, OverviewPage page) {
        // The component kind is tested by its type string and the other kinds through
        // JbiBeanUtils; an assembly keeps only its identification here, and any other type changes
        // nothing.
        if ("component".equals(bean.getJbiType())) { //$NON-NLS-1$
            Component component = bean.getComponent();
            setIdentification(component.getIdentification(), page);
            component.getComponentClassName().setValue(page.getCompoClassName().getText());
            component.getComponentClassName().setDescription(page.getCompoClassDescription().getText());
            component.setBootstrapClassName(page.getBootstrapClassName().getText());
            component.setAttribComponentClassLoaderDelegation(page.getComponentClassLoaderDelegation().getText());
            component.setAttribBootstrapClassLoaderDelegation(page.getBootstrapClassLoaderDelegation().getText());
            // The binding-component button decides the type; when it is not selected the component
            // becomes a service engine.
            component.setAttribType(page.getTypeBC().getSelection() ? Component.TYPE_BC : Component.TYPE_SE);
            // The text zone replaces the whole buffer, so what populateComponent kept as XML
            // becomes exactly what the zone holds.
            component.setOther(new StringBuffer(page.getExtensionsTextZone().getText()));
        } else if (JbiBeanUtils.isSl(bean)) {
            setIdentification(bean.getSharedLibrary().getIdentification(), page);
            bean.getSharedLibrary().setAttribVersion(page.getVersion().getText());
            bean.getSharedLibrary().setAttribClassLoaderDelegation(page.getClassLoaderDelegation().getText());
        } else if (JbiBeanUtils.isSa(bean)) {
            setIdentification(bean.getServiceAssembly().getIdentification(), page);
        }
    }

    /**
     * The component and bootstrap class paths.
     */
    public static void updateBeanForPage(Jbi bean, ClassPathPage page) {
        bean.getComponent().setComponentClassPaths(names(page.getViewerClassPath()));
        bean.getComponent().setBootstrapClassPaths(names(page.getViewerBootstrap()));
    }

    /**
     * The class path of a shared library, or the shared libraries a component uses (a library
     * listed before keeps its version).
     */
    public static void updateBeanForPage(Jbi bean, SharedLibraryPage page) {
        List<String> names = names(page.getViewer());
        // For a shared library the table lines are its class path; for anything else they name the
        // shared libraries the component uses.
        if (JbiBeanUtils.isSl(bean)) {
            bean.getSharedLibrary().setSharedLibraryClassPath(names);
            return;
        }
        List<CoSlListSl> libraries = new ArrayList<CoSlListSl>();
        for (String name : names) {
            CoSlListSl library = new CoSlListSl();
            library.setValue(name);
            // A new name starts with an empty version, and the loop below copies the version of an
            // earlier entry with the same name. Example: old list [a (1.0)] and table [a, b] give
            // [a (1.0), b ("")]. If two old entries share a name, the last one's version wins.
            library.setVersion(""); //$NON-NLS-1$
            for (CoSlListSl old : bean.getComponent().getSharedLibraryList()) {
                if (old.getValue().equals(name)) {
                    library.setVersion(old.getVersion());
                }
            }
            libraries.add(library);
        }
        bean.getComponent().setSharedLibraryList(libraries);
    }

    /**
     * The service units of an assembly (a copy of the page's list, which the page refills from
     * the bean).
     */
    public static void updateBeanForPage(Jbi bean, ServiceUnitPage page) {
        // Stored as a copy so the bean's list is not the same object the page later refills.
        bean.getServiceAssembly().setServiceUnitList(new ArrayList<>(page.getServiceUnitList()));
    }

    public static void updateBeanForPage(Jbi bean, ServiceUnitProvidesPage page) {
        updateServices(page.getViewer(), page.getSeList());
    }

    public static void updateBeanForPage(Jbi bean, ServiceUnitConsumesPage page) {
        updateServices(page.getViewer(), page.getSeList());
    }

    /**
     * The page's list is the bean's own list: it gets the names of the table lines, in their
     * order, while the extensions typed in the page stay on its entries.
     */
    private static void updateServices(ServicesTableViewer viewer, List<SeConsumesProvides> seList) {
        // Nothing is written when the page has no list.
        if (seList == null) {
            return;
        }
        List<ServiceTableLine> lines = viewer.getServicesTableList().getServices();
        // Lines and entries are paired by index: entry i gets the names of line i and keeps its
        // own extensions. Only lines past the end of the list create entries, and those take their
        // extensions from the line.
        for (int i = 0; i < lines.size(); i++) {
            ServiceTableLine line = lines.get(i);
            SeConsumesProvides se;
            if (i < seList.size()) {
                se = seList.get(i);
            } else {
                se = new SeConsumesProvides();
                se.setExtensions(line.getExtensions());
                seList.add(se);
            }
            se.setInterfaceName(line.getInterfaceName());
            se.setServiceName(line.getServiceName());
            se.setEndpointName(line.getEndpointName());
            se.setLinkType(line.getLinkType());
        }
        // Drops trailing entries when the table has fewer lines; 3 entries and 2 lines leave the
        // first 2.
        while (seList.size() > lines.size()) {
            seList.remove(seList.size() - 1);
        }
    }

    private static void setIdentification(Identification identification, OverviewPage page) {
        identification.setName(page.getName().getText());
        identification.setDescription(page.getDescription().getText());
    }

    /**
     * Names come in table order; an empty table gives an empty list, which then empties the bean's
     * list.
     */
    private static List<String> names(SimpleTableViewer viewer) {
        List<String> names = new ArrayList<String>();
        for (TableLine line : viewer.getSimpleTableList().getLines()) {
            names.add(line.getName());
        }
        return names;
    }
}
