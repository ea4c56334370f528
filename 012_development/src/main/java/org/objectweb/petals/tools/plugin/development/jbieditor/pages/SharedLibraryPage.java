/*
 * Builds one form page around a single-column table and fills it from the Jbi bean. The mode given
 * to the constructor picks the section's texts and the part of the bean that updatePageContent
 * reads. In shared-library mode that part is the library's class path; otherwise it is the names
 * of the shared libraries a component uses. UpdateJbiBean reads the same viewer back in the other
 * direction, and addListeners wires table selections to the editor's change listener.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.pages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.objectweb.petals.tools.plugin.development.jbieditor.JbiEditor;
import org.objectweb.petals.tools.plugin.development.jbieditor.SourceChangeListener;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.CoSlListSl;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Jbi;
import org.objectweb.petals.tools.plugin.development.viewers.SimpleTableViewer;

/**
 * Shared library page: the shared libraries a component uses (modes binding component and
 * service engine), or the class path of a shared library (mode shared library).
 */
public class SharedLibraryPage {

    private ScrolledForm form;
    private SimpleTableViewer viewer;
    /**
     * Set once by the constructor and compared only against JbiEditor.MODE_SL, so every other mode
     * is handled as a component.
     */
    private int mode;

    public SharedLibraryPage(FormToolkit toolkit, Composite container, int mode) {
        this.mode = mode;
        this.form = toolkit.createScrolledForm(container);
        this.form.setText(Messages.SharedLibraryPage_0);
        this.form.getBody().setLayout(new GridLayout());

        Section section = toolkit.createSection(this.form.getBody(), Section.DESCRIPTION | Section.TITLE_BAR);
        Composite client = toolkit.createComposite(section, SWT.WRAP);
        client.setLayout(new GridLayout());
        this.viewer = new SimpleTableViewer(client, toolkit);
        toolkit.paintBordersFor(client);
        // Only the section's title and description depend on the mode; the table itself is the
        // same.
        if (mode == JbiEditor.MODE_SL) {
            section.setText(Messages.SharedLibraryPage_3);
            section.setDescription(Messages.SharedLibraryPage_6);
        } else {
            section.setText(Messages.SharedLibraryPage_1);
            section.setDescription(Messages.SharedLibraryPage_2);
        }
        section.setClient(client);
        section.setExpanded(true);
        section.setLayoutData(new GridData(GridData.FILL_BOTH));
        toolkit.paintBordersFor(this.form.getBody());
    }

    /**
     * @return the page body
     */
    public ScrolledForm getSharedLibrary() {
        return this.form;
    }

    public SimpleTableViewer getViewer() {
        return this.viewer;
    }

    /**
     * Fills the table from the bean.
     */
    public void updatePageContent(Jbi jbiBean) {
        List<String> lines;
        if (this.mode == JbiEditor.MODE_SL) {
            lines = jbiBean.getSharedLibrary().getSharedLibraryClassPath();
        } else {
            lines = new ArrayList<String>();
            // Only the names are shown; the versions stay in the bean, and UpdateJbiBean restores
            // them by name.
            for (CoSlListSl current : jbiBean.getComponent().getSharedLibraryList()) {
                lines.add(current.getValue());
            }
        }
        // The old lines are cleared before the new input, so the table ends up holding just the
        // bean's entries.
        this.viewer.clearTableLines();
        this.viewer.setInput(lines);
    }

    public void addListeners(SourceChangeListener changeListener) {
        // Only selection events on the table reach the listener.
        this.viewer.getTable().addSelectionListener(changeListener);
    }
}
