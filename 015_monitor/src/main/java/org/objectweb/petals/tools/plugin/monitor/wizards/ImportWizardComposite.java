/*
 * Builds a three-column panel with an XML file picker, a caption and a checkable server table, and
 * fills that table from a parsed directory document. ImportWizardPage listens to the picker's text
 * field, parses the chosen file and hands the resulting DOM to addServerLines. addServerLines
 * turns the DOM into server beans through DomUtils. The editor and table are exposed so the page
 * can read the path and clear the rows before each new parse.
 */
package org.objectweb.petals.tools.plugin.monitor.wizards;

import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.objectweb.petals.tools.plugin.monitor.utils.DomUtils;
import org.objectweb.petals.tools.plugin.monitor.views.PetalsServersView;
import org.objectweb.petals.tools.plugin.monitor.views.widgets.PetalsServersCheckTable;
import org.w3c.dom.Document;

/**
 * Composant d'import d'une liste de Petals Servers.
 */
public class ImportWizardComposite extends Composite {

	private FileFieldEditor editor;
	private PetalsServersCheckTable table = null;
	private Label label = null;

	public ImportWizardComposite(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	private void initialize() {
		GridData fileSelectionData = new GridData(GridData.FILL_HORIZONTAL);
		this.setLayoutData(fileSelectionData);
		GridLayout fileSelectionLayout = new GridLayout();
		// FileFieldEditor puts its label, text field and browse button in three cells of the
		// parent grid, so three columns keep them on one row.
		fileSelectionLayout.numColumns = 3;
		fileSelectionLayout.makeColumnsEqualWidth = false;
		fileSelectionLayout.marginWidth = 0;
		fileSelectionLayout.marginHeight = 0;
		this.setLayout(fileSelectionLayout);

		// File selection
		editor = new FileFieldEditor("fileSelect", "Fichier annuaire : ", this);
		// The pattern only filters the browse dialog; a path typed by hand is not checked against
		// it.
		editor.setFileExtensions(new String[] { "*.xml" });

		// File selection result
		new Label(this, SWT.NONE).setText(" ");
		// The blank label before this one starts a new row, and this caption spans three columns
		// so it cannot fit beside it. The caption wraps to the next row, leaving the blank label
		// as a gap under the file field.
		label = new Label(this, SWT.NONE);
		label.setText("Serveurs r\u00e9f\u00e9renc\u00e9s dans le fichier annuaire :");
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 3;
		label.setLayoutData(gridData);
		table = new PetalsServersCheckTable(this);
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.verticalAlignment = GridData.FILL;
		gridData2.horizontalSpan = 3;
		// Gives the table a fixed preferred height of 200 pixels, because it does not grab extra
		// vertical space.
		gridData2.heightHint = 200;
		// The layout data goes on the control returned by getPetalsServersCheckTable, since that
		// is the widget placed in this grid.
		table.getPetalsServersCheckTable().setLayoutData(gridData2);
	}

	/**
	 * Ajout des `Petals Servers` au Panel.
	 * 
	 * @param annuaire
	 *            XML Document
	 */
	public void addServerLines(Document annuaire) {
		// On ajoute les lignes
		PetalsServersView instance = PetalsServersView.getInstance();
		// Rows are replaced only when the servers view exists and a document was parsed. Otherwise
		// the table keeps whatever it holds; the page clears it before calling here.
		if (instance != null && annuaire != null) {
			table.setPetalsServerBeanList(DomUtils.populateServersListFromDom(annuaire));
		}

	}

	public FileFieldEditor getEditor() {
		return editor;
	}

	public PetalsServersCheckTable getTable() {
		return table;
	}

}
