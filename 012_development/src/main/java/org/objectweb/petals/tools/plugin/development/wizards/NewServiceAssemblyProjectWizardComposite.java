/*
 * Builds a titled group with a label and a single-column table that has a checkbox on each row,
 * for choosing service units. The constructor calls initialize, which nests a composite, then the
 * group, then the table. fillSuTable fills the rows and attaches each artifact to its row.
 * getSelectedSuList later reads back the artifacts of the checked rows.
 */
package org.objectweb.petals.tools.plugin.development.wizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.objectweb.petals.tools.plugin.development.maven.ArtifactInformation;

public class NewServiceAssemblyProjectWizardComposite extends Composite {

	/**
	 * Width hint in pixels for the table; the single column uses the same width so it spans the
	 * table.
	 */
	private static final int TABLE_WIDTH = 200;
	
	/**
	 * Height hint in pixels for the table; the table may still grow vertically because it grabs
	 * excess vertical space.
	 */
	private static final int TABLE_HEIGHT = 150;
	
	private Composite compositeSuSelection = null;
	
	private Group groupSuSelec = null;
	
	private Label labelSelectSu = null;
	
	private Table tableSuList = null;
	
	public NewServiceAssemblyProjectWizardComposite(Composite parent, int style) {
		super(parent, style);
		
		initialize();
	}
	
	private void createCompositeSuSelection() {
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		compositeSuSelection = new Composite(this, SWT.NONE);
		compositeSuSelection.setLayout(new GridLayout());
		compositeSuSelection.setLayoutData(gridData4);
		
		createGroupSuSelec();
	}
	
	private void createGroupSuSelec() {
		GridData gridData3 = new GridData();
		gridData3.heightHint = TABLE_HEIGHT;
		gridData3.horizontalAlignment = GridData.BEGINNING;
		gridData3.verticalAlignment = GridData.FILL;
		gridData3.grabExcessVerticalSpace = true;
		gridData3.grabExcessHorizontalSpace = false;
		gridData3.widthHint = TABLE_WIDTH;

		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;

		final GridLayout gridLayout1 = new GridLayout();
		
		groupSuSelec = new Group(compositeSuSelection, SWT.NONE);
		
		groupSuSelec.setText(Messages.NewServiceAssemblyProjectWizardComposite_0);
		groupSuSelec.setLayout(gridLayout1);
		groupSuSelec.setLayoutData(gridData1);
		
		labelSelectSu = new Label(groupSuSelec, SWT.NONE);
		labelSelectSu.setText(Messages.NewServiceAssemblyProjectWizardComposite_1);
		labelSelectSu.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		
		// SWT.CHECK adds the per-row checkbox that getSelectedSuList reads.
		tableSuList = new Table(groupSuSelec, SWT.CHECK | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		tableSuList.setLayoutData(gridData3);
		// One column with no header or grid lines, so the table reads as a plain checklist of
		// names.
		tableSuList.setHeaderVisible(false);
		tableSuList.setLinesVisible(false);
		
		TableColumn colonne1 = new TableColumn(tableSuList, SWT.LEFT);
		colonne1.setWidth(TABLE_WIDTH);
	}
	
	public void fillSuTable(final List<ArtifactInformation> suList) {
		// Clearing first makes a second call replace the rows rather than append to them;
		// duplicate entries in the input become duplicate rows.
		tableSuList.removeAll();
		
		for (ArtifactInformation current : suList) {
			final TableItem line = new TableItem(tableSuList, SWT.NONE);
			line.setText(current.getName());
			// The row keeps the artifact object itself, so the selection is returned without
			// looking anything up by name.
			line.setData(current);
		}
	}
	
	/**
	 * Suppresses the warning for the raw ArrayList created below.
	 */
	@SuppressWarnings("unchecked")
	public List<ArtifactInformation> getSelectedSuList() {
		
		final List<ArtifactInformation> resultList = new ArrayList();
		
		// An empty table yields an empty list, never null.
		if (tableSuList.getItemCount() > 0) {
			for (final TableItem current : tableSuList.getItems()) {
				if (current.getChecked()) {
					// Results follow the table's row order, which is the order of the list passed
					// to fillSuTable.
					resultList.add((ArtifactInformation) current.getData());
				}
			}
			
			return resultList;
		}
		
		return resultList;
	}
	
	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		// Zero side margin lines the table up with the fields of the enclosing page.
		gridLayout.marginWidth = 0;
		
		this.setLayout(gridLayout);
		
		createCompositeSuSelection();
	}
}
