/*
 * Eclipse view that hosts a PerformanceNotifierComposite and owns the data behind it. Each
 * construction stores the new view in a static field, so getInstance returns the latest one. Rows
 * arrive in userData, and userDataPrintedIndex records how far the composite's feeding thread has
 * shown them. clearTableList resets both and empties the table. userData is first created in
 * createPartControl, so getUserData returns null before it runs.
 */
package org.objectweb.petals.tools.plugin.monitor.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;
import org.objectweb.petals.tools.plugin.monitor.actions.ClearPerfNotifAction;
import org.objectweb.petals.tools.plugin.monitor.actions.PerfNotifExportCsvAction;

public class PerformanceNotifierView extends ViewPart {

	public static final String ID = "org.objectweb.petals.tools.plugin.monitor.perfNotifView";
	private static PerformanceNotifierView instance;
	
	private PerformanceNotifierComposite composite;

	private List<String[]> userData;
	private int userDataPrintedIndex;
	
	private Action csvExportAction;
	private Action clearTableAction;
	
	public static PerformanceNotifierView getInstance(){
		return instance;
	}
	
	public PerformanceNotifierView() {
		instance = this;
	}
	
	public void createPartControl(Composite parent) {
		userData = new ArrayList<String[]>();
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;

		composite = new PerformanceNotifierComposite(parent, SWT.NONE);
		// Replaces the GridLayout the composite sets on itself with one that has no margins or
		// spacing.
		composite.setLayout(gridLayout);
		
		// makeActions must run first because the menu and toolbar methods add the action fields it
		// creates.
		makeActions();
		hookContextMenu();
		hookToolbarMenu();
		contributeToActionBars();
	}
	
	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied before each showing, and the listener adds the CSV export action
		// back every time.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				PerformanceNotifierView.this.fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(composite.getPerfNotifTable());
		composite.getPerfNotifTable().setMenu(menu);
	}
	
	private void hookToolbarMenu(){
		IActionBars actionBars = getViewSite().getActionBars();
		IToolBarManager toolBar = actionBars.getToolBarManager();
		
		toolBar.add(clearTableAction);
	}
	
	private void fillContextMenu(IMenuManager manager) {
		manager.add(csvExportAction);
	}
	
	private void makeActions() {
		clearTableAction = new ClearPerfNotifAction();
		csvExportAction = new PerfNotifExportCsvAction(getViewSite());
	}
	
	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		
		fillLocalPullDown(bars.getMenuManager());
	}
	
	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(csvExportAction);
	}
	
	public void setFocus() {
	}
	
	/**
	 * This touches the table, so it must run on the UI thread. userData is replaced by a new list
	 * rather than cleared in place. The feeder reads it through getUserData on each run, so it
	 * sees the new list, and cursor 0 makes it start again at row 0. Nothing happens before
	 * createPartControl has built the composite.
	 */
	public void clearTableList(){
		if(composite != null){
			userData = new ArrayList<String[]>();
			userDataPrintedIndex = 0;
			composite.getPerfNotifTable().removeAll();
		}
	}

	public int getUserDataPrintedIndex() {
		return userDataPrintedIndex;
	}

	public void setUserDataPrintedIndex(int userDataPrintedIndex) {
		this.userDataPrintedIndex = userDataPrintedIndex;
	}

	public void setUserData(List<String[]> userData) {
		this.userData = userData;
	}

	public List<String[]> getUserData() {
		return userData;
	}
}
