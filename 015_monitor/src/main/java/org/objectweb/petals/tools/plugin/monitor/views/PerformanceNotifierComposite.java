/*
 * Shows performance notifications in a six-column table fed from the PerformanceNotifierView
 * singleton. Once the table is built, a background thread wakes every 100 ms until the composite
 * is disposed. Each time, it queues a runnable on the UI thread that adds the view's userData rows
 * not yet shown. The view's userDataPrintedIndex is the cursor for this and is shared with the
 * view's clearTableList.
 */
package org.objectweb.petals.tools.plugin.monitor.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class PerformanceNotifierComposite extends Composite {
	private FormToolkit formToolkit = null;
	private Table perfNotifTable = null;
	/**
	 * Liste de tableaux de String représentant les lignes de la table perfNotifTable
	 */
	private List<String[]> tableDatas;
	
	
	public PerformanceNotifierComposite(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	private void initialize() {
		initTable();
		this.setLayout(new GridLayout());
		tableDatas = new ArrayList<String[]>();
	}

	private FormToolkit getFormToolkit() {
		if (formToolkit == null) {
			// Display.getCurrent() is non-null only on the UI thread, so the first call must come
			// from there, as the constructor's does.
			formToolkit = new FormToolkit(Display.getCurrent());
		}
		return formToolkit;
	}

	private void initTable() {
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;

		perfNotifTable = getFormToolkit().createTable(this, SWT.NONE);
		perfNotifTable.setHeaderVisible(true);
		perfNotifTable.setLayoutData(gridData);
		perfNotifTable.setLinesVisible(true);

		// Row arrays fill columns by position: element 0 goes to Id, 1 to Timestamp, 2 to
		// Composant, 3 to Type, 4 to Durée (ms) and 5 to Données utilisateur.
		TableColumn columnId = new TableColumn(perfNotifTable, SWT.NONE);
		columnId.setText("Id");
		columnId.setWidth(150);

		TableColumn columnTS = new TableColumn(perfNotifTable, SWT.NONE);
		columnTS.setText("Timestamp");
		columnTS.setWidth(150);
		
		TableColumn columnOwner = new TableColumn(perfNotifTable, SWT.NONE);
		columnOwner.setText("Composant");
		columnOwner.setWidth(200);

		TableColumn columnDuration = new TableColumn(perfNotifTable, SWT.NONE);
		columnDuration.setText("Type");
		columnDuration.setWidth(150);

		TableColumn columnType = new TableColumn(perfNotifTable, SWT.NONE);
		columnType.setText("Durée (ms)");
		columnType.setWidth(65);

		TableColumn columnUserData = new TableColumn(perfNotifTable, SWT.NONE);
		columnUserData.setText("Données utilisateur");
		columnUserData.setWidth(300);
		
		startFeedingTableThread();
	}
	
	/**
	 * Ajout d'une ligne dans la table des notifications, cette méthode doit être appelée par le thread de l'interface.
	 * @param lineArray
	 */
	private void addTableLine(String[] lineArray){
		TableItem newTableItem = new TableItem(perfNotifTable, SWT.NONE);
		newTableItem.setText(lineArray);
		
		// tableDatas holds the same arrays shown in the table, in the order they were added.
		tableDatas.add(lineArray);
	}
	
	/**
	 * Polls every 100 ms until the composite is disposed. Table changes are passed to the UI thread with asyncExec.
	 */
	private void startFeedingTableThread(){
		Thread printUserDataThread = new Thread(new Runnable() {

			@Override
			public void run() {
				while(!isDisposed()){
					
					try {
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Widgets may only be touched on the UI thread, so each poll hands the copy
					// work to asyncExec.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							// The composite can be disposed between queueing and running, so
							// disposal is checked again before the table is used.
							if (isDisposed()) {
								return;
							}
							int maxIndex = PerformanceNotifierView.getInstance().getUserData().size() - 1;
							int currentIndex = PerformanceNotifierView.getInstance().getUserDataPrintedIndex();
							
							// Example: with 3 rows and cursor 0, row 0 is added, then rows 1 and 2
							// in the loop, and the cursor ends at 2. With 5 rows later, the next
							// run adds rows 3 and 4. An empty list gives maxIndex -1 and a single
							// row gives 0, so neither adds anything yet.
							if(currentIndex < maxIndex) {
								
								// Cursor 0 means nothing is shown yet, at start or after
								// clearTableList, so row 0 is added before the loop, which begins
								// at cursor plus one.
								if (currentIndex == 0){
									addTableLine(PerformanceNotifierView.getInstance().getUserData().get(currentIndex));
								}
								
								while (currentIndex < maxIndex) {
									currentIndex++;
									addTableLine(PerformanceNotifierView.getInstance().getUserData().get(currentIndex));
									// The cursor is saved after each row, so the next run resumes
									// right after the last row added.
									PerformanceNotifierView.getInstance().setUserDataPrintedIndex(currentIndex);
								}
							}
						}
					});
				}
			}
		});
		printUserDataThread.start();
	}
	
	

	public Table getPerfNotifTable() {
		return perfNotifTable;
	}

	public List<String[]> getTableDatas() {
		return tableDatas;
	}
}
