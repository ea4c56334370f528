package org.objectweb.petals.tools.plugin.development.jbieditor;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.TextOperationAction;
import org.objectweb.petals.tools.plugin.development.Activator;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Jbi;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.DomUtils;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.InputStreamUtils;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.JbiBeanUtils;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.TransformBeanToDom;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.TransformDomToBean;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.UpdateJbiBean;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.XmlParsing;
import org.objectweb.petals.tools.plugin.development.jbieditor.pages.ClassPathPage;
import org.objectweb.petals.tools.plugin.development.jbieditor.pages.OverviewPage;
import org.objectweb.petals.tools.plugin.development.jbieditor.pages.ServiceUnitConsumesPage;
import org.objectweb.petals.tools.plugin.development.jbieditor.pages.ServiceUnitPage;
import org.objectweb.petals.tools.plugin.development.jbieditor.pages.ServiceUnitProvidesPage;
import org.objectweb.petals.tools.plugin.development.jbieditor.pages.SharedLibraryPage;
import org.w3c.dom.Document;

/**
 * Multi-page Jbi Editor
 */
public class JbiEditor extends MultiPageEditorPart implements IResourceChangeListener {

	/**
	 * Mode codes passed to the pages to select which fields they show for each jbi.xml kind.
	 */
	public static final int MODE_BC = 0;

	public static final int MODE_SE = 1;

	public static final int MODE_SL = 2;

	public static final int MODE_SA = 3;

	public static final int MODE_SU = 4;

	public static final String JBI_EDITOR = Messages.JbiEditor_0;

	/**
	 * Index of the Source tab when the file is a component (SE or BC): Overview, ClassPath,
	 * SharedLibrary, then Source. For SL, SA and SU the Source tab is index 2.
	 */
	private static final int TAB_SOURCE_COMPONENT = 3; // tab source index for component JbiEditor's type.
	
	private static String jbiStructureError = Messages.JbiEditor_18;
	
	private static String errorOccuredLoadingPrevious = Messages.JbiEditor_2;
	
	private static String errorLoadingFile = Messages.JbiEditor_3 + Messages.JbiEditor_4 + Messages.JbiEditor_5; 

	private FormToolkit toolkit;

	private OverviewPage overviewPage;

	private ClassPathPage classPathPage;

	private SharedLibraryPage sharedLibraryPage;

	private ServiceUnitPage serviceUnitPage;

	private ServiceUnitProvidesPage suProvidesPage;

	private ServiceUnitConsumesPage suConsumesPage;
	
	private XMLEditor editor;

	private Jbi jbiBean;

	/**
	 * Remind current tab index. This attribute is used for recognizing the tab
	 * the focus left, and keeping data in the xml SourcePage up-to-date.
	 */
	private int currentPageIndex;
	
	/**
	 * While set, page modification notifications are ignored (e.g. during tab switches).
	 */
	private boolean lockDirty;

	/**
	 * Creates a multi-page editor.
	 */
	public JbiEditor() {
		super();

		// Registered here and removed in dispose(), so project close events reach resourceChanged
		// for the editor's whole life.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
		
		// Starts locked so that filling the pages during creation does not fire bean updates
		// before the first tab switch.
		this.lockDirty = true;
	}

	/**
	 * Build Source page.
	 */
	void createPageSource() {
		try {
			editor = new XMLEditor();
			// The Source page edits the same input as the multi-page editor, so its document is
			// the one saved to disk.
			int index = addPage(editor, getEditorInput());
			setPageText(index, editor.getTitle());
		} catch (PartInitException e) {
			ErrorDialog.openError(getSite().getShell(), Messages.JbiEditor_6, null, e.getStatus());
		}
	}

	/**
	 * Build Overview page.
	 */
	void createPageOverview(int mode) {
		overviewPage = new OverviewPage(this.toolkit, getContainer(), mode);
		int index = addPage(overviewPage.getOverview());
		setPageText(index, Messages.JbiEditor_7);
		SourceChangeListener overviewChangeListener = new SourceChangeListener(
				this, SourceChangeListener.PAGE_OVERVIEW);
		// Listeners are attached after the page is filled with the bean, so they do not fire for
		// the initial content.
		overviewPage.addListeners(this.jbiBean, overviewChangeListener);
	}

	/**
	 * Build ClassPath page.
	 */
	void createPageClassPath() {
		classPathPage = new ClassPathPage(this.toolkit, getContainer());
		int index = addPage(classPathPage.getClassPath());
		setPageText(index, Messages.JbiEditor_8);
		SourceChangeListener classpathChangeListener = new SourceChangeListener(
				this, SourceChangeListener.PAGE_CLASSPATH);
		classPathPage.addListeners(this.jbiBean, classpathChangeListener);
	}

	/**
	 * Build SharedLibrary page.
	 */
	void createPageSharedLibrary(int mode) {
		sharedLibraryPage = new SharedLibraryPage(this.toolkit, getContainer(),
				mode);
		int index = addPage(sharedLibraryPage.getSharedLibrary());
		setPageText(index, Messages.JbiEditor_9);

		SourceChangeListener sharedLibraryChangeListener = new SourceChangeListener(
				this, SourceChangeListener.PAGE_SHAREDLIBRARY);
		sharedLibraryPage.addListeners(sharedLibraryChangeListener);
	}

	/**
	 * Build ServiceUnit page.
	 */
	void createPageServiceUnit() {
		serviceUnitPage = new ServiceUnitPage(this.toolkit, getContainer());
		int index = addPage(serviceUnitPage.getForm());
		setPageText(index, Messages.JbiEditor_10);

		SourceChangeListener suChangeListener = new SourceChangeListener(
				this, SourceChangeListener.PAGE_SERVICEUNIT);
		serviceUnitPage.addListeners(suChangeListener);
	}

	/**
	 * Build ServiceUnitProvides page.
	 */
	void createPageServiceUnitProvides() {
		suProvidesPage = new ServiceUnitProvidesPage(this.toolkit, getContainer());
		int index = addPage(suProvidesPage.getForm());
		setPageText(index, Messages.JbiEditor_11);

		SourceChangeListener suProvidesChangeListener = new SourceChangeListener(
				this, SourceChangeListener.PAGE_SERVICEUNITPROVIDES);
		suProvidesPage.addListeners(suProvidesChangeListener);
	}

	/**
	 * Build ServiceUnitConsumes page.
	 */
	void createPageServiceUnitConsumes() {
		suConsumesPage = new ServiceUnitConsumesPage(this.toolkit, getContainer());
		int index = addPage(suConsumesPage.getForm());
		setPageText(index, Messages.JbiEditor_12);

		SourceChangeListener suConsumesChangeListener = new SourceChangeListener(
				this, SourceChangeListener.PAGE_SERVICEUNITCONSUMES);
		suConsumesPage.addListeners(suConsumesChangeListener);
	}

	/**
	 * Creates the pages of the multi-page editor.
	 */
	@Override
	protected void createPages() {
		// The page indices used in pageChange, doSave and the processPage methods depend on the
		// order pages are added below; keep both in step.
		this.toolkit = new FormToolkit(getContainer().getDisplay());
		this.currentPageIndex = 0;
		// The cast holds because init() only accepts IFileEditorInput; a different implementation
		// of that interface would fail here.
		FileEditorInput file = (FileEditorInput) getEditorInput();
		String jbiContent = "";

		try {
			jbiContent = InputStreamUtils.inputStreamAsString(file.getFile().getContents());
			
			Document jbiDom = null;
			jbiDom = XmlParsing.parse(jbiContent);
			
			this.jbiBean = TransformDomToBean.populateJbiBean(jbiDom);
			if (this.jbiBean == null) {
				MessageDialog.openError(getSite().getShell(), JbiEditor.jbiStructureError, JbiEditor.errorLoadingFile);
			}
		} catch (CoreException e) {
			MessageDialog.openError(
					getSite().getShell(), 
					JbiEditor.jbiStructureError, 
					JbiEditor.errorLoadingFile);
		} catch (IOException e) {
			MessageDialog.openError(
					getSite().getShell(), 
					JbiEditor.jbiStructureError, 
					JbiEditor.errorLoadingFile);
		}

		// A descriptor that did not load gets only the Source page, to be mended there and saved as
		// typed.
		if (this.jbiBean == null) {
			this.createPageSource();
		}

		// Each kind adds Source last, so its index is 3 for components and 2 for the others. A
		// bean that matched more than one check would add extra pages and shift these indices.
		if (this.jbiBean != null) {
			if (JbiBeanUtils.isSe(jbiBean)) {
				this.createPageOverview(MODE_SE);
				this.createPageClassPath();
				this.createPageSharedLibrary(MODE_SE);
				this.createPageSource();
			}
			if (JbiBeanUtils.isBc(jbiBean)) {
				this.createPageOverview(MODE_BC);
				this.createPageClassPath();
				this.createPageSharedLibrary(MODE_BC);
				this.createPageSource();
			}
			if (JbiBeanUtils.isSl(jbiBean)) {
				this.createPageOverview(MODE_SL);
				this.createPageSharedLibrary(MODE_SL);
				this.createPageSource();
			}
			if (JbiBeanUtils.isSa(jbiBean)) {
				this.createPageOverview(MODE_SA);
				this.createPageServiceUnit();
				this.createPageSource();
			}
			if (JbiBeanUtils.isSu(jbiBean)) {
				this.createPageServiceUnitProvides();
				this.createPageServiceUnitConsumes();
				this.createPageSource();
			}
		}
	}

	/**
	 * The <code>MultiPageEditorPart</code> implementation of this
	 * <code>IWorkbenchPart</code> method disposes all nested editors.
	 * Subclasses may extend.
	 */
	@Override
	public void dispose() {
		// Unregisters the listener added in the constructor before the nested editors are
		// disposed.
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		super.dispose();
	}

	/**
	 * Saves the multi-page editor's document.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		if (this.jbiBean == null) {
			getEditor(0).doSave(monitor);
			return;
		}

		// Pulls the values from the visible form page into the bean first, because form edits
		// reach the bean only on tab switch or through the modify listeners.
		if (this.jbiBean.getJbiType().equals("component")) {
			this.prepareSaveComponent();
		}
		if (JbiBeanUtils.isSl(jbiBean)) {
			this.prepareSaveSl();
		}
		if (JbiBeanUtils.isSa(jbiBean)) {
			this.prepareSaveSa();
		}
		if (JbiBeanUtils.isSu(jbiBean)) {
			this.prepareSaveSu();
		}

		if (this.jbiBean.getJbiType().equals("component")) {
			// When Source is not the active tab its text is rebuilt from the bean. When it is
			// active, the user's text is saved as typed.
			if (this.currentPageIndex != JbiEditor.TAB_SOURCE_COMPONENT) {
				updateSourceTab();
			}
			getEditor(JbiEditor.TAB_SOURCE_COMPONENT).doSave(monitor);			
		} else { // jbi.xml of SL, SU or SA.
			// SL, SA and SU editors keep Source at index 2.
			if (this.currentPageIndex != 2) {
				updateSourceTab();
			}
			getEditor(2).doSave(monitor);
		}

	}

	/**
	 * Save As is not performed by this editor.
	 */
	public void doSaveAs() {
	}

	public void gotoMarker(IMarker marker) {
		// Markers are shown on whichever tab is active, not always on the Source tab.
		setActivePage(this.currentPageIndex);
		IDE.gotoMarker(getEditor(this.currentPageIndex), marker);
	}

	/**
	 * This implementation of this method
	 * checks that the input is an instance of <code>IFileEditorInput</code>.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput editorInput)
			throws PartInitException {
		if (!(editorInput instanceof IFileEditorInput))
			throw new PartInitException(Messages.JbiEditor_13);
		super.init(site, editorInput);
	}

	/*
	 * (non-Javadoc) Method declared on IEditorPart.
	 */
	@Override
	public boolean isSaveAsAllowed() {
		// Returns true even though doSaveAs does nothing.
		return true;
	}

	/**
	 * Synchronizes the bean with the page being left and refreshes the page being activated.
	 */
	@Override
	protected void pageChange(int newPageIndex) {
		super.pageChange(newPageIndex);
		if (this.jbiBean == null) {
			return;
		}
		
		// Locked while pages are refilled from the bean, so the modify events that refilling
		// causes are not fed back into the bean.
		this.lockDirty = true;
		
		// Quit runs before Go, so the page being left writes into the bean before the new page
		// reads from it.
		if (this.jbiBean.getJbiType().equals("component")) {
			this.processPageQuitComponent(newPageIndex);

			this.processPageGoComponent(newPageIndex);
		}
		if (JbiBeanUtils.isSl(jbiBean)) {
			this.processPageQuitSl(newPageIndex);

			this.processPageGoSl(newPageIndex);
		}
		if (JbiBeanUtils.isSa(jbiBean)) {
			this.processPageQuitSa(newPageIndex);

			this.processPageGoSa(newPageIndex);
		}
		if (JbiBeanUtils.isSu(jbiBean)) {
			this.processPageQuitSu(newPageIndex);

			this.processPageGoSu(newPageIndex);
		}
		// Must be updated only after the quit handlers, because they use the old index to know
		// which page was left.
		this.currentPageIndex = newPageIndex;
		
		if (this.lockDirty) {
			this.lockDirty = false;
		}
	}

	/**
	 * Closes this editor when its project is closed.
	 */
	public void resourceChanged(final IResourceChangeEvent event) {
		if (event.getType() == IResourceChangeEvent.PRE_CLOSE) {
			// Run later on the UI thread, since resource change events can come from other
			// threads.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					IWorkbenchPage[] pages = getSite().getWorkbenchWindow()
							.getPages();
					for (int i = 0; i < pages.length; i++) {
						// Closes this editor in every page of the window once its file's project
						// is the one closing.
						if (((FileEditorInput) editor.getEditorInput())
								.getFile().getProject().equals(event.getResource())) {
							IEditorPart editorPart = pages[i].findEditor(
									editor.getEditorInput());
							pages[i].closeEditor(editorPart, true);
						}
					}
				}
			});
		}
	}

	@Override
	protected void setInput(IEditorInput input) {
		super.setInput(input);
		if (input instanceof FileEditorInput) {
			this.setPartName(JbiEditor.JBI_EDITOR);
			this.setTitleToolTip(JbiEditor.JBI_EDITOR);
		}
	}

	/**
	 * Update Source tab with XML structure.
	 */
	private void updateSourceTab() {
		Document newSource = null;
		String editorText;
		
		try {
			// Rebuilds the whole source from the bean, so any hand edits in the Source tab that
			// were not parsed back are replaced.
			newSource = TransformBeanToDom.createDocument(this.jbiBean);
			// The XML declaration is added by hand in front of the serialised DOM text.
			editorText = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ DomUtils.getMyNodeString(newSource);
			editor.getDocumentProvider().getDocument(getEditorInput()).set(
					editorText);
			
			ResourceBundle bundle = Activator.getDefault().getResourceBundle();
			// Runs the viewer's format operation so the regenerated XML is indented.
			TextOperationAction formatAction = new TextOperationAction(bundle, Messages.JbiEditor_15, editor, ISourceViewer.FORMAT);
			formatAction.run();
		} catch (ParserConfigurationException e) {
			MessageDialog.openError(
					this.getSite().getShell(), 
					JBI_EDITOR, 
					Messages.JbiEditor_16 + Messages.JbiEditor_17);
		}
	}

	/**
	 * Data update (Overview page)
	 */
	public void overviewModified() {
		// Ignored while lockDirty is set, so updates from refilling pages during a tab switch are
		// not treated as user edits.
		if (!this.lockDirty) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.overviewPage);
			this.updateSourceTab();
		}
	}

	/**
	 * Data update (ClassPath page)
	 */
	public void classPathModified() {
		if (!this.lockDirty) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.classPathPage);
			this.updateSourceTab();
		}
	}

	/**
	 * Data update (SharedLibrary page)
	 */
	public void sharedLibraryModified() {
		if (!this.lockDirty) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.sharedLibraryPage);
			this.updateSourceTab();
		}
	}

	/**
	 * Data update (ServiceUnit page)
	 */
	public void serviceUnitModified() {
		if (!this.lockDirty) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.serviceUnitPage);
			this.updateSourceTab();
		}
	}

	/**
	 * Data update (ServiceUnitProvides page)
	 */
	public void serviceUnitProvidesModified() {
		if (!this.lockDirty) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.suProvidesPage);
			this.updateSourceTab();
		}
	}

	/**
	 * Data update (ServiceUnitConsumes page)
	 */
	public void serviceUnitConsumesModified() {
		if (!this.lockDirty) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.suConsumesPage);
			this.updateSourceTab();
		}
	}
	
	/** 
	 * Call this method when quitting a editor's tab for a Jbi.xml with Component's nature.
	 * @param newPageIndex destination page's index
	 */
	private void processPageQuitComponent(int newPageIndex) {
		String editorText;
		Document jbiDom;
		Jbi tempBean;
		
		// Only a real change of tab pushes the page being left into the bean; reselecting the same
		// tab does nothing.
		if (this.currentPageIndex != newPageIndex && this.currentPageIndex == 0) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.overviewPage);
		} else if (this.currentPageIndex != newPageIndex && this.currentPageIndex == 1) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.classPathPage);
		} else if (this.currentPageIndex != newPageIndex && this.currentPageIndex == 2) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.sharedLibraryPage);
		}

		if (this.currentPageIndex != newPageIndex && this.currentPageIndex == 3) {
			editorText = editor.getDocumentProvider().getDocument(getEditorInput()).get();
			// Leaving the Source tab parses the edited text back into the bean. If parsing gives
			// no bean, the old bean is kept and an error is shown.
			jbiDom = XmlParsing.parse(editorText);
			tempBean = TransformDomToBean.populateJbiBean(jbiDom);
			if (tempBean != null) { 
				this.jbiBean = tempBean;
			} else {
				MessageDialog.openError(
						getSite().getShell(), 
						JbiEditor.jbiStructureError, 
						JbiEditor.errorOccuredLoadingPrevious);
				}
		}		
	}

	/** 
	 * Call this method when changing the active editor's tab for a Jbi.xml with Component's nature.
	 * @param newPageIndex destination page's index
	 */
	private void processPageGoComponent(int newPageIndex) {

		// The page being entered is always refilled from the bean, even when it is the same tab.
		if (newPageIndex == 0) {
			this.overviewPage.updatePageContent(this.jbiBean);
		} else if (newPageIndex == 1) {
			this.classPathPage.updatePageContent(this.jbiBean);
		} else if (newPageIndex == 2) {
			this.sharedLibraryPage.updatePageContent(this.jbiBean);
		} else if (newPageIndex == 3) {
			updateSourceTab();
		}
	}

	/** 
	 * Call this method when quitting a editor's tab for a Jbi.xml with ShareLibrary's nature.
	 * @param newPageIndex destination page's index
	 */
	private void processPageQuitSl(int newPageIndex) {
		String editorText;
		Document jbiDom;
		Jbi tempBean;
		
		if (this.currentPageIndex != newPageIndex && this.currentPageIndex == 0) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.overviewPage);
		} else if (this.currentPageIndex != newPageIndex && this.currentPageIndex == 1) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.sharedLibraryPage);
		}

		if (this.currentPageIndex != newPageIndex && this.currentPageIndex == 2) {
			editorText = editor.getDocumentProvider().getDocument(getEditorInput()).get();
			jbiDom = XmlParsing.parse(editorText);
			tempBean = TransformDomToBean.populateJbiBean(jbiDom);
			if (tempBean != null) {
				this.jbiBean = tempBean;
			} else {
				MessageDialog.openError(
						getSite().getShell(), 
						JbiEditor.jbiStructureError, 
						JbiEditor.errorOccuredLoadingPrevious);
			}
		}		
	}

	/** 
	 * Call this method when changing the active editor's tab for a Jbi.xml with ShareLibrary's nature.
	 * @param newPageIndex destination page's index
	 */
	private void processPageGoSl(int newPageIndex) {

		if (newPageIndex == 0) {
			this.overviewPage.updatePageContent(this.jbiBean);
		} else if (newPageIndex == 1) {
			this.sharedLibraryPage.updatePageContent(this.jbiBean);
		} else if (newPageIndex == 2) {
			updateSourceTab();
		}
	}

	/** 
	 * Call this method when quitting a editor's tab for a Jbi.xml with ServiceAssembly's nature.
	 * @param newPageIndex destination page's index
	 */
	private void processPageQuitSa(int newPageIndex) {
		String editorText;
		Document jbiDom;
		Jbi tempBean;
		
		if (this.currentPageIndex != newPageIndex && this.currentPageIndex == 0) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.overviewPage);
		} else if (this.currentPageIndex != newPageIndex && this.currentPageIndex == 1) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.serviceUnitPage);
		}

		if (this.currentPageIndex != newPageIndex && this.currentPageIndex == 2) {
			editorText = editor.getDocumentProvider().getDocument(getEditorInput()).get();
			jbiDom = XmlParsing.parse(editorText);
			tempBean = TransformDomToBean.populateJbiBean(jbiDom);
			if (tempBean != null) {
				this.jbiBean = tempBean;
			} else {
				MessageDialog.openError(
						getSite().getShell(), 
						JbiEditor.jbiStructureError, 
						JbiEditor.errorOccuredLoadingPrevious);
			}
		}		
	}

	/** 
	 * Call this method when changing the active editor's tab for a Jbi.xml with ServiceAssembly's nature.
	 * @param newPageIndex destination page's index
	 */
	private void processPageGoSa(int newPageIndex) {

		if (newPageIndex == 0) {
			this.overviewPage.updatePageContent(this.jbiBean);
		} else if (newPageIndex == 1) {
			this.serviceUnitPage.updatePageContent(this.jbiBean);
		} else if (newPageIndex == 2) {
			updateSourceTab();
		}
	}

	/** 
	 * Call this method when quitting a editor's tab for a Jbi.xml with ServiceUnit's nature.
	 * @param newPageIndex destination page's index
	 */
	private void processPageQuitSu(int newPageIndex) {
		String editorText;
		Document jbiDom;
		Jbi tempBean;
		
		if (this.currentPageIndex != newPageIndex && this.currentPageIndex == 0) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.suProvidesPage);
		} else if (this.currentPageIndex != newPageIndex && this.currentPageIndex == 1) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.suConsumesPage);
		}

		if (this.currentPageIndex != newPageIndex && this.currentPageIndex == 2) {
			editorText = editor.getDocumentProvider().getDocument(getEditorInput()).get();
			jbiDom = XmlParsing.parse(editorText);
			tempBean = TransformDomToBean.populateJbiBean(jbiDom);
			if (tempBean != null) {
				this.jbiBean = tempBean;
			} else {
				MessageDialog.openError(
						getSite().getShell(), 
						JbiEditor.jbiStructureError, 
						JbiEditor.errorOccuredLoadingPrevious);
			}
		}		
	}

	/** 
	 * Call this method when changing the active editor's tab for a Jbi.xml with ServiceUnit's nature.
	 * @param newPageIndex destination page's index
	 */
	private void processPageGoSu(int newPageIndex) {

		if (newPageIndex == 0) {
			this.suProvidesPage.updatePageContent(this.jbiBean);
		} else if (newPageIndex == 1) {
			this.suConsumesPage.updatePageContent(this.jbiBean);
		} else if (newPageIndex == 2) {
			updateSourceTab();
		}
	}

	/** 
	 * Call this method in method doSave() when saving a jbi.xml with a Component' nature.
	 */
	private void prepareSaveComponent() {
		
		// Only the visible form page is read. Other pages were already written to the bean when
		// they were left.
		if (this.currentPageIndex == 0) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.overviewPage);
		} else if (this.currentPageIndex == 1) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.classPathPage);
		} else if (this.currentPageIndex == 2) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.sharedLibraryPage);
		}
	}

	/** 
	 * Call this method in method doSave() when saving a jbi.xml with a ServiceAssembly' nature.
	 */
	private void prepareSaveSa() {
		
		if (this.currentPageIndex == 0) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.overviewPage);
		} else if (this.currentPageIndex == 1) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.serviceUnitPage);
		}
	}
	
	/** 
	 * Call this method in method doSave() when saving a jbi.xml with a SharedLibrary' nature.
	 */
	private void prepareSaveSl() {
		
		if (this.currentPageIndex == 0) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.overviewPage);
		} else if (this.currentPageIndex == 1) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.sharedLibraryPage);
		}
	}
			
		
	/**
	 * Call this method in method doSave() when saving a jbi.xml with a ServiceUnit' nature.
	 */
	private void prepareSaveSu() {
		
		if (this.currentPageIndex == 0) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.suProvidesPage);
		} else if (this.currentPageIndex == 1) {
			UpdateJbiBean.updateBeanForPage(this.jbiBean, this.suConsumesPage);
		}
	}
}
