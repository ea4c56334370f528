/*
 * Builds the export page body: a file field limited to *.xml files above a check table of servers.
 * The page reads the path from the field, and the export wizard reads the checked servers from the
 * table.
 */
package org.objectweb.petals.tools.plugin.monitor.wizards;

import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.objectweb.petals.tools.plugin.monitor.views.widgets.PetalsServersCheckTable;

public class ExportWizardComposite extends Composite {
	private FileFieldEditor editor;
	private PetalsServersCheckTable table = null;
	
	public ExportWizardComposite(Composite parent, int style) {
		super(parent, style);
		initialize();
	}
	
	private void initialize() {
		final GridData fileSelectionData = new GridData(GridData.FILL_HORIZONTAL );
		this.setLayoutData(fileSelectionData);

		final GridLayout fileSelectionLayout = new GridLayout();
		// Three columns match the label, text field and browse button that FileFieldEditor places
		// in its parent's grid; the table then spans all three to take a full row.
		fileSelectionLayout.numColumns = 3;
		fileSelectionLayout.makeColumnsEqualWidth = false;
		fileSelectionLayout.marginWidth = 0;
		fileSelectionLayout.marginHeight = 0;
		this.setLayout(fileSelectionLayout);

		editor = new FileFieldEditor("fileSelect", "Fichier annuaire : ", this);
		editor.setFileExtensions(new String[] { "*.xml" });
		
		table = new PetalsServersCheckTable(this);
		final GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = SWT.FILL;
		gridData2.verticalAlignment = SWT.FILL;
		gridData2.horizontalSpan = 3;
		// Gives the table a preferred height of 200 pixels regardless of how many servers it
		// lists.
		gridData2.heightHint = 200;
		table.getPetalsServersCheckTable().setLayoutData(gridData2);
	}

	public FileFieldEditor getEditor() {
		return editor;
	}

	public PetalsServersCheckTable getTable() {
		return table;
	}
}
