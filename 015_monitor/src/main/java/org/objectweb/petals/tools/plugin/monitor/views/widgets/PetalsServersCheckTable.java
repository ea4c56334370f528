/*
 * Wraps an SWT check-box table of Petals servers and lets callers read which ones are checked. Row
 * i stands for element i of petalsServerBeanList, and getCheckedServers maps checked rows back to
 * servers this way. Any selection in the table, ticking a box included, calls dialogChanged on
 * every registered listener.
 */
package org.objectweb.petals.tools.plugin.monitor.views.widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.utils.StringUtils;
import org.objectweb.petals.tools.plugin.monitor.wizards.ChangedWizardInterface;

public class PetalsServersCheckTable {
	private Table petalsServersCheckTable;
	private List<PetalsServer> petalsServerBeanList;
	
	private List<ChangedWizardInterface> listeners = new ArrayList<ChangedWizardInterface>();
	
	public PetalsServersCheckTable(Composite parent){
		petalsServersCheckTable = new Table(parent, SWT.CHECK | SWT.BORDER);
	
		petalsServersCheckTable.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}

			public void widgetSelected(SelectionEvent e) {
				changedWizard();
			}
		});
		
		petalsServerBeanList = new ArrayList<PetalsServer>();
	}
	
	public List<PetalsServer> getPetalsServerBeanList() {
		return petalsServerBeanList;
	}

	/**
	 * Keeps the given list itself and appends one checked row per server without removing existing
	 * rows, so the table must be empty first for rows and indices to match. A server with URL U
	 * and description D is labelled "U (D)"; with an empty description the label is just U.
	 */
	public void setPetalsServerBeanList(List<PetalsServer> list) {
		petalsServerBeanList = list;
		
		for (PetalsServer currentServer : petalsServerBeanList) {
			TableItem line = new TableItem(petalsServersCheckTable, SWT.NONE);
			line.setChecked(true);
			String lineText = currentServer.getJmxUrl();
			if(StringUtils.isNotEmpty(currentServer.getDescription())){
				lineText += " (" + currentServer.getDescription() + ")";
			}
			line.setText(lineText);
		}
	}

	public List<PetalsServer> getCheckedServers() {
		List<PetalsServer> checkedList = new ArrayList<PetalsServer>();
		
		for (int i = 0; i < petalsServersCheckTable.getItemCount(); i++) {
			TableItem tableItem = petalsServersCheckTable.getItem(i);
			if (tableItem.getChecked()) {
				checkedList.add(petalsServerBeanList.get(i));
			}
		}
		
		return checkedList;
	}

	public Table getPetalsServersCheckTable() {
		return petalsServersCheckTable;
	}
	
	/**
	 * Clears the list object given to setPetalsServerBeanList, so the caller's list is emptied
	 * too.
	 */
	public void clearPetalsServerTable(){
		petalsServersCheckTable.removeAll();
		petalsServerBeanList.clear();
	}
	
	public void changedWizard(){
		for (ChangedWizardInterface listener : listeners) {
			listener.dialogChanged();
		}
	}
	
	/**
	 * Null is ignored; a listener added twice is notified twice, and each remove drops one
	 * occurrence.
	 */
	public void addChangedWizardListener(ChangedWizardInterface listener){
		if(listener != null){
			listeners.add(listener);
		}
	}

	public void removeChangedWizardListener(ChangedWizardInterface listener){
		if(listener != null){
			listeners.remove(listener);
		}
	}
	
	public void clearChangedWizardListeners(){
		listeners.clear();
	}
}
