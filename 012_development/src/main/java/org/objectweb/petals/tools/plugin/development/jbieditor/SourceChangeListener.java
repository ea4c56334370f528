/*
 * Forwards SWT widget events on the form pages to the editor. Each instance is bound to one editor
 * and one page code. Every text change or selection calls that page's update method on the editor.
 * Unless the editor has locked change handling during a tab switch, that method copies the page
 * into the bean and rebuilds the Source tab.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener for any changes on a Jbi page.
 */
public class SourceChangeListener implements ModifyListener, SelectionListener {

	/**
	 * These codes only identify pages and are not tab positions. Consumes has code 3, yet it sits
	 * at tab 1 in a service unit editor.
	 */
	public static final int PAGE_OVERVIEW = 0;

	public static final int PAGE_CLASSPATH = 1;

	public static final int PAGE_SHAREDLIBRARY = 2;

	public static final int PAGE_SERVICEUNITCONSUMES = 3;

	public static final int PAGE_SERVICEUNIT = 4;

	public static final int PAGE_SERVICEUNITPROVIDES = 5;

	private JbiEditor jbiEditor;

	private int pageIndex;

	/**
	 * Simple Constructor
	 */
	public SourceChangeListener(JbiEditor jbiEditor, int pageIndex) {

		this.jbiEditor = jbiEditor;
		this.pageIndex = pageIndex;
	}

	public void modifyText(ModifyEvent e) {
		this.notifyModification();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		this.notifyModification();
	}

	public void widgetSelected(SelectionEvent e) {
		this.notifyModification();
	}

	/**
	 * Execute targeted editor's modification wrapper depending on
	 * <code>this.pageIndex</code>.
	 */
	private void notifyModification() {

		// A code that matches no constant is silently ignored.
		if (this.pageIndex == SourceChangeListener.PAGE_OVERVIEW) {
			this.jbiEditor.overviewModified();
		} else if (this.pageIndex == SourceChangeListener.PAGE_CLASSPATH) {
			this.jbiEditor.classPathModified();
		} else if (this.pageIndex == SourceChangeListener.PAGE_SHAREDLIBRARY) {
			this.jbiEditor.sharedLibraryModified();
		} else if (this.pageIndex == SourceChangeListener.PAGE_SERVICEUNIT) {
			this.jbiEditor.serviceUnitModified();
		} else if (this.pageIndex == SourceChangeListener.PAGE_SERVICEUNITCONSUMES) {
			this.jbiEditor.serviceUnitConsumesModified();
		} else if (this.pageIndex == SourceChangeListener.PAGE_SERVICEUNITPROVIDES) {
			this.jbiEditor.serviceUnitProvidesModified();
		}
	}
}
