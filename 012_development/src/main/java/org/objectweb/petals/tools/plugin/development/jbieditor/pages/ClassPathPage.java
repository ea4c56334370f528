/*
 * Builds a scrolled form with two titled sections, one for component class paths and one for
 * bootstrap class paths, each wrapping a SimpleTableViewer. The constructor lays out the form and
 * creates both sections, so both viewers exist once it returns. updatePageContent then fills the
 * viewers from a Jbi bean, and addListeners attaches a SourceChangeListener to their tables. Both
 * methods act only when the bean's type is "component" and leave the tables untouched otherwise.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.pages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.objectweb.petals.tools.plugin.development.jbieditor.SourceChangeListener;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Jbi;
import org.objectweb.petals.tools.plugin.development.viewers.SimpleTableViewer;

/**
 * 
 * Implements the graphical UI for the class paths : component class paths and
 * bootstrap class paths
 * 
 */
public class ClassPathPage {

	/**
	 * Owned by this page and returned as is by getClassPath; each section's expansion listener
	 * reflows it.
	 */
	private ScrolledForm form;
	private FormToolkit toolkit;
	private SimpleTableViewer viewerClassPath;
	private SimpleTableViewer viewerBootstrap;

	/**
	 * ClassPath creates the class paths pane content
	 * 
	 * @param toolkit
	 *            FormToolkit
	 * @param container
	 *            Composite
	 */
	public ClassPathPage(FormToolkit toolkit, Composite container) {
		this.toolkit = toolkit;
		this.form = toolkit.createScrolledForm(container);
		this.form.setText(Messages.ClassPathPage_0);
		GridLayout layout = new GridLayout();
		// Two columns on the form body let the class path section and the bootstrap section sit
		// side by side, each filling its cell through the FILL_BOTH layout data set at the end of
		// its create method.
		layout.numColumns = 2;
		this.form.getBody().setLayout(layout);
		// These calls assign viewerClassPath and viewerBootstrap; until they run both fields are
		// null, so updatePageContent and addListeners rely on the constructor having finished.
		createTableClassPath();
		createTableBootstrap();
		// Border painting runs last so that it covers the controls both create methods added to
		// the body.
		toolkit.paintBordersFor(this.form.getBody());
	}

	/**
	 * getViewerBootstrap
	 * 
	 * @return SimpleTableViewer
	 */
	public SimpleTableViewer getViewerBootstrap() {
		return this.viewerBootstrap;
	}

	/**
	 * getViewerClassPath
	 * 
	 * @return SimpleTableViewer
	 */
	public SimpleTableViewer getViewerClassPath() {
		return this.viewerClassPath;
	}

	/**
	 * getClassPath returns the class path page form
	 * 
	 * @return ScrolledForm
	 */
	public ScrolledForm getClassPath() {
		return this.form;
	}

	/**
	 * updatePageContent updates the page UI content from the jbi bean
	 * 
	 * @param bean
	 *            Jbi
	 */
	public void updatePageContent(Jbi bean) {
		// The string comparison throws if the bean has no type set. For a shared library or
		// service assembly bean the tables keep whatever rows they held before.
		if (bean.getJbiType().equals("component")) { //$NON-NLS-1$
			// Both tables are emptied before the bean's class path lists are set as their input.
			this.viewerClassPath.clearTableLines();
			this.viewerBootstrap.clearTableLines();
			this.viewerClassPath.setInput(bean.getComponent().getComponentClassPaths());
			this.viewerBootstrap.setInput(bean.getComponent().getBootstrapClassPaths());
		}
	}

	/**
	 * createTableClassPath creates a table for the "component class paths"
	 */
	private void createTableClassPath() {
		Section section = this.toolkit.createSection(this.form.getBody(),
				Section.DESCRIPTION | Section.TITLE_BAR);
		section.setActiveToggleColor(this.toolkit.getHyperlinkGroup()
				.getActiveForeground());
		section.setToggleColor(this.toolkit.getColors().getColor(IFormColors.SEPARATOR));
		Composite client = this.toolkit.createComposite(section,
				SWT.WRAP);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		client.setLayout(layout);
		this.viewerClassPath = new SimpleTableViewer(client, this.toolkit);
		this.toolkit.paintBordersFor(client);
		GridData gd = new GridData(GridData.FILL_BOTH);
		section.setText(Messages.ClassPathPage_1);
		section.setDescription(Messages.ClassPathPage_2);
		section.setClient(client);
		section.setExpanded(true);
		// Expanding or collapsing changes the section's height, so reflow(false) recomputes the
		// scrolled form's layout and scroll extent.
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				ClassPathPage.this.form.reflow(false);
			}
		});
		gd = new GridData(GridData.FILL_BOTH);
		section.setLayoutData(gd);
	}

	/**
	 * createTableBootstrap creates a table for the "bootstrap class paths"
	 */
	private void createTableBootstrap() {
		Section section = this.toolkit.createSection(this.form.getBody(),
				Section.DESCRIPTION | Section.TITLE_BAR);
		section.setActiveToggleColor(this.toolkit.getHyperlinkGroup()
				.getActiveForeground());
		section
				.setToggleColor(this.toolkit.getColors().getColor(IFormColors.SEPARATOR));
		Composite client = this.toolkit.createComposite(section, SWT.WRAP);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		client.setLayout(layout);
		this.viewerBootstrap = new SimpleTableViewer(client, this.toolkit);
		this.toolkit.paintBordersFor(client);
		GridData gd = new GridData(GridData.FILL_BOTH);
		section.setText(Messages.ClassPathPage_3);
		section.setDescription(Messages.ClassPathPage_4);
		section.setClient(client);
		section.setExpanded(true);
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				ClassPathPage.this.form.reflow(false);
			}
		});
		gd = new GridData(GridData.FILL_BOTH);
		section.setLayoutData(gd);
	}

	/**
	 * addListeners adds the change listener to the page UI controls
	 * 
	 * @param jbiBean
	 * @param changeListener
	 */
	public void addListeners(Jbi jbiBean, SourceChangeListener changeListener) {
		// Only selection events on the two tables are forwarded to the listener, and only for
		// component beans; for other types no listener is attached here.
		if (jbiBean.getJbiType().equals("component")) { //$NON-NLS-1$
			this.viewerClassPath.getTable().addSelectionListener(changeListener);
			this.viewerBootstrap.getTable().addSelectionListener(changeListener);
		}
	}
}
