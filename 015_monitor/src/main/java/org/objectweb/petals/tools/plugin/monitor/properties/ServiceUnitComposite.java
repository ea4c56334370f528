/*
 * Builds a white property panel for one service unit. It shows a title, a type banner, a state
 * icon, a description box and a row of action links. Each action link calls lifecycle methods on
 * the held unit, then repaints both this panel and the servers tree through refresh and
 * PetalsServersView.refresh. The panel stays at its placeholder texts until setServiceUnit has
 * been called and fillFields has run. The most recently constructed panel is kept in a static
 * field so other code can reach it through getInstance.
 */
package org.objectweb.petals.tools.plugin.monitor.properties;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.objectweb.petals.tools.plugin.monitor.model.BindingComponent;
import org.objectweb.petals.tools.plugin.monitor.model.FolderComponent;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceEngine;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceUnit;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeParent;
import org.objectweb.petals.tools.plugin.monitor.providers.ViewLabelProvider;
import org.objectweb.petals.tools.plugin.monitor.utils.StringUtils;
import org.objectweb.petals.tools.plugin.monitor.views.PetalsServersView;

public class ServiceUnitComposite extends Composite {

	private Link restartLink = null;
	private Link undeployLink = null;
	private Link refreshLink = null;
	private Label sepLabel = null;
	private Label sepLabel1 = null;
	private Label componentTypeImage = null;
	private Label componentTypeLabel = null;
	private Label sepLabel11 = null;
	private Link reachLink = null;
	private Label runningStateLabel = null;
	private Link startLink = null;
	private Text descriptionTextArea = null;
	/**
	 * Read by every link handler and by fillFields. It is null until setServiceUnit is called, and
	 * while it is null fillFields leaves the placeholder texts in place.
	 */
	protected ServiceUnit serviceUnit;
	private Label componentNameText = null;
	/**
	 * Overwritten by each constructor call, so with several panels alive this points only to the
	 * newest one.
	 */
	private static ServiceUnitComposite instance;

	/**
	 * Returns the most recently created instance
	 * 
	 * @return ServiceUnitComposite
	 */
	public static ServiceUnitComposite getInstance() {
		return instance;
	}

	/**
	 * Only stores the reference; no widget changes until fillFields runs, directly or through
	 * refresh.
	 */
	public void setServiceUnit(ServiceUnit serviceUnit) {
		this.serviceUnit = serviceUnit;
	}

	public ServiceUnitComposite(Composite parent, int style) {
		super(parent, style);
		initialize();
		// Assigned after initialize, so the static field never refers to a panel whose widgets are
		// not yet built.
		instance = this;
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		GridData gridData12 = new GridData();
		gridData12.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData12.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData12.horizontalSpan = 10;
		gridData12.grabExcessHorizontalSpace = true;
		GridData gridData42 = new org.eclipse.swt.layout.GridData();
		gridData42.horizontalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData42.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData41 = new org.eclipse.swt.layout.GridData();
		gridData41.horizontalAlignment = org.eclipse.swt.layout.GridData.BEGINNING;
		gridData41.horizontalSpan = 5;
		gridData41.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData40 = new org.eclipse.swt.layout.GridData();
		gridData40.horizontalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData40.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData39 = new org.eclipse.swt.layout.GridData();
		gridData39.horizontalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData39.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData38 = new org.eclipse.swt.layout.GridData();
		gridData38.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData38.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
		GridData gridData6 = new org.eclipse.swt.layout.GridData();
		gridData6.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData6.horizontalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData11 = new org.eclipse.swt.layout.GridData();
		gridData11.horizontalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData11.heightHint = -1;
		gridData11.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData2 = new org.eclipse.swt.layout.GridData();
		gridData2.verticalAlignment = org.eclipse.swt.layout.GridData.BEGINNING;
		gridData2.horizontalSpan = 10;
		gridData2.grabExcessHorizontalSpace = false;
		gridData2.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		GridData gridData1 = new org.eclipse.swt.layout.GridData();
		gridData1.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData1.verticalSpan = 2;
		gridData1.horizontalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		// The grid has 12 columns, and SWT places children in creation order. The name (span 10),
		// state icon and banner image fill row one. The type label fills row two beside the
		// banner's second row. The description (span 12) needs its own row. The last row holds
		// start, separator, restart, separator, undeploy, separator, reach (span 5) and refresh,
		// which is 1+1+1+1+1+1+5+1 = 12 cells. Reordering the constructor calls below changes this
		// placement.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 12;
		gridLayout.makeColumnsEqualWidth = false;
		GridData gridData3 = new org.eclipse.swt.layout.GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessVerticalSpace = true;
		gridData3.horizontalSpan = 12;
		gridData3.verticalAlignment = GridData.FILL;
		componentNameText = new Label(this, SWT.NONE);
		componentNameText.setFont(new Font(Display.getDefault(),
				"Arial Rounded MT Bold", 14, SWT.ITALIC));
		componentNameText.setText("Nom du composant inconnu");
		componentNameText.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		componentNameText.setLayoutData(gridData12);
		runningStateLabel = new Label(this, SWT.NONE);
		componentTypeImage = new Label(this, SWT.NONE);
		componentTypeImage.setLayoutData(gridData1);
		componentTypeImage
				.setBackground(Display.getCurrent().getSystemColor(
						SWT.COLOR_WHITE));
		// The leading slash makes getResourceAsStream resolve the name from the classpath root
		// rather than from this class's package.
		componentTypeImage.setImage(new Image(Display.getCurrent(), this
				.getClass().getResourceAsStream("/su_ban.png")));
		componentTypeLabel = new Label(this, SWT.NONE);
		componentTypeLabel.setText("Type du composant inconnu");
		componentTypeLabel.setFont(new org.eclipse.swt.graphics.Font(Display
				.getDefault(), "Segoe UI", 8, SWT.ITALIC));
		componentTypeLabel.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		componentTypeLabel.setLayoutData(gridData2);
		runningStateLabel.setLayoutData(gridData11);
		runningStateLabel.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		// Placeholder icon only; fillFields replaces it with an image decorated from the unit's
		// state.
		runningStateLabel.setImage(new Image(Display.getCurrent(), this
				.getClass().getResourceAsStream("/invalid_build_tool.gif")));
		descriptionTextArea = new Text(this, SWT.MULTI | SWT.WRAP
				| SWT.V_SCROLL | SWT.BORDER);
		descriptionTextArea.setToolTipText("Description du composant");
		descriptionTextArea.setLayoutData(gridData3);
		descriptionTextArea.setText("Description indisponible");
		descriptionTextArea.setFont(new org.eclipse.swt.graphics.Font(Display
				.getDefault(), "Segoe UI", 8, SWT.ITALIC));
		startLink = new Link(this, SWT.NONE);
		// The start link toggles: a started unit is stopped and any other unit is started,
		// matching the label fillFields gives it.
		startLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (serviceUnit != null) {
					if (serviceUnit.isStarted()) {
						serviceUnit.stop();
					} else {
						serviceUnit.start();
					}
					ServiceUnitComposite.this.refresh();
					PetalsServersView.refresh();
				}
			}
		});
		sepLabel = new Label(this, SWT.NONE);
		restartLink = new Link(this, SWT.NONE);
		// A started unit is restarted by stop then start, and a unit that is not started is shut
		// down. The panel and tree refresh even when no unit is set.
		restartLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (serviceUnit != null && serviceUnit.isStarted()) {
					serviceUnit.stop();
					serviceUnit.start();
				} else if (serviceUnit != null) {
					// Not started: the link acts as "Eteindre"
					serviceUnit.shutdown();
				}
				ServiceUnitComposite.this.refresh();
				PetalsServersView.refresh();
			}
		});
		sepLabel11 = new Label(this, SWT.NONE);
		undeployLink = new Link(this, SWT.NONE);
		// Walks the unit down from its current state to undeployed. Started runs stop, shutdown
		// and undeploy; stopped runs shutdown and undeploy; shut down runs undeploy alone; in any
		// other deployed state nothing is called. If a step throws, the steps already done are not
		// undone, and the error goes to a dialog with no parent shell.
		undeployLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (serviceUnit != null && serviceUnit.isDeployed()) {
					try {
						if (serviceUnit.isStarted()) {
							serviceUnit.stop();
							serviceUnit.shutdown();
							serviceUnit.undeploy();
						} else {
							if (serviceUnit.isStopped()) {
								serviceUnit.shutdown();
								serviceUnit.undeploy();
							} else {
								if (serviceUnit.isShutdown()) {
									serviceUnit.undeploy();
								}
							}
						}
					} catch (Exception e1) {
						MessageDialog
								.openError(
										null,
										"Repliement",
										"Impossible de replier le SA "
												+ serviceUnit.getName()
												+ "("
												+ e1.getMessage()
												+ ")");
					}
				}
				ServiceUnitComposite.this.refresh();
				PetalsServersView.refresh();
			}
		});
		sepLabel1 = new Label(this, SWT.NONE);
		reachLink = new Link(this, SWT.NONE);
		// This selects the unit's component in the servers tree. It needs the server holding the
		// unit, that server's folder holding the component, and a component whose name equals the
		// unit's component name. If any of the three is not found, nothing is selected.
		reachLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Every root element from the view's provider is cast to PetalsServer, so each
				// root must be one. If several servers contain the unit, the last one in the array
				// is kept.
				PetalsServer ps = null;
				Object[] listeRoot = PetalsServersView.getInstance()
						.getProvider().getElements(null);
				for (int i = 0; i < listeRoot.length; i++) {
					if (((PetalsServer) listeRoot[i])
							.containsServiceUnit(serviceUnit)) {
						ps = (PetalsServer) listeRoot[i];
					}
				}
				if (ps == null) {
					return;
				}
				// Starting guess for the folder. The loop further down replaces it with whichever
				// folder actually contains the matched component.
				FolderComponent folder = null;
				TreeObject[] listeFolders = ps.getChildren();
				for (int i = 0; i < listeFolders.length; i++) {
					if ("Binding Components".equals(listeFolders[i].getName())) {
						folder = (FolderComponent) listeFolders[i];
					}
				}
				// Engines are scanned after binding components, so if both kinds have a component
				// whose name equals the unit's component name, the engine is kept. An empty name
				// on either side never matches.
				PetalsComponent pc = null;
				List<BindingComponent> bcContenus = ps.getBindingComponents();
				for (BindingComponent bcCourant : bcContenus) {
					String nomBcTrouve = bcCourant.getName();
					if (StringUtils.isNotEmpty(nomBcTrouve)
							&& StringUtils.isNotEmpty(serviceUnit
									.getComponentName())
							&& nomBcTrouve.equals(serviceUnit
									.getComponentName())) {
						pc = bcCourant;
					}
				}
				List<ServiceEngine> seContenus = ps.getEngineComponents();
				for (ServiceEngine seCourant : seContenus) {
					String nomSeTrouve = seCourant.getName();
					if (StringUtils.isNotEmpty(nomSeTrouve)
							&& StringUtils.isNotEmpty(serviceUnit
									.getComponentName())
							&& nomSeTrouve
									.equals(serviceUnit.getComponentName())) {
						pc = seCourant;
					}
				}
				// The folder's children are compared by equals through Arrays.asList, so the
				// matched component must be the same object, or an equal one, as the tree node.
				for (int i = 0; i < listeFolders.length; i++) {
					if (listeFolders[i] instanceof FolderComponent
							&& Arrays.asList(((FolderComponent) listeFolders[i]).getChildren()).contains(pc)) {
						folder = (FolderComponent) listeFolders[i];
					}
				}
				if ((ps != null && folder != null) && pc != null) {
					// The path runs from the root down, server then folder then component, so this
					// order must match the nesting the servers tree shows for the selection to
					// resolve.
					TreePath treePath = new TreePath(new TreeParent[] { ps,
							folder, pc });
					PetalsServersView.getViewer().setSelection(
							new TreeSelection(treePath));
				}
			}
		});
		// The <a> tags make the Link widget render the text as a clickable link. Start, restart
		// and undeploy texts set here are initial values that fillFields later replaces.
		startLink.setText("<a>D\u00e9marrer</a>");
		startLink.setLayoutData(gridData6);
		startLink.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		sepLabel11.setText("|");
		sepLabel11.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		restartLink.setLayoutData(gridData39);
		restartLink.setText("<a>Red\u00e9marrer</a>");
		restartLink.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		sepLabel.setText("|");
		sepLabel.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		undeployLink.setLayoutData(gridData40);
		undeployLink.setText("<a>Replier</a>");
		undeployLink.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		sepLabel1.setText("|");
		sepLabel1.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		reachLink.setLayoutData(gridData41);
		reachLink.setText("<a>Atteindre</a>");
		reachLink.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		refreshLink = new Link(this, SWT.NONE);
		refreshLink.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));
		refreshLink.setText("<a>Rafra\ufffdchir</a>");
		refreshLink.setLayoutData(gridData38);
		refreshLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ServiceUnitComposite.this.refresh();
				PetalsServersView.refresh();
			}
		});
		// Set after all children exist; the grid data computed above takes effect when the
		// composite is laid out.
		this.setLayout(gridLayout);
		this.setLayout(gridLayout);
		this.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		this.setToolTipText("Type du composant");
		this.setSize(new Point(650, 204));
	}

	/**
	 * Must run on the display thread because it touches widgets; refresh arranges that. A blank
	 * name, type or description leaves the previously shown text in place rather than clearing it.
	 */
	public void fillFields() {
		if (serviceUnit != null) {
			StringBuffer suDescription = new StringBuffer();
			// The generic service unit image is the base; decorateImage below overlays the unit's
			// state on it.
			Image statusImg = ViewLabelProvider.SU_IMAGE;
			ViewLabelProvider imagesProvider = new ViewLabelProvider();
			if (StringUtils.isNotEmpty(serviceUnit.getName())) {
				componentNameText.setText(serviceUnit.getName());
			}
			if (StringUtils.isNotEmpty(serviceUnit.getType())) {
				componentTypeLabel.setText(serviceUnit.getType());
			}
			// Example: component name "X" and description "D" give the text "Nom du conteneur :
			// X\nD\n". With neither, the buffer stays empty and the text area is not touched.
			if (StringUtils.isNotEmpty(serviceUnit.getComponentName())) {
				suDescription.
					append("Nom du conteneur : ").
					append(serviceUnit.getComponentName()).
					append("\n");
			}
			if (StringUtils.isNotEmpty(serviceUnit.getDescription())) {
				suDescription.append(serviceUnit.getDescription()).append("\n");
			}
			// The link labels follow the unit's state so that they match the handler branches.
			// Start shows "Arrêter" or "Démarrer", and restart shows "Redémarrer" or "Eteindre".
			// For an undeployed unit, all three links are disabled and the undeploy link is relabelled.
			if (serviceUnit.isDeployed()) {
				startLink.setText("<a>"
						+ (serviceUnit.isStarted() ? "Arr\u00eater" : "D\u00e9marrer")
						+ "</a>");
				restartLink.setText("<a>"
						+ (serviceUnit.isStarted() ? "Red\u00e9marrer" : "Eteindre")
						+ "</a>");

				undeployLink
						.setText("<a>Replier"
								+ "</a>");
				startLink.setEnabled(true);
				restartLink.setEnabled(true);
				undeployLink.setEnabled(true);
			} else {
				// An undeployed unit gets the "Déployer" label, but the link is disabled with the
				// others, so it cannot be clicked from this state.
				undeployLink.setText("<a>D\u00e9ployer</a>");
				startLink.setEnabled(false);
				restartLink.setEnabled(false);
				undeployLink.setEnabled(false);
			}
			runningStateLabel.setImage(imagesProvider.decorateImage(statusImg,
					serviceUnit));
			if (StringUtils.isNotEmpty(suDescription.toString())) {
				descriptionTextArea.setText(suDescription.toString());
			}
			// Recomputes the grid because label texts may have changed length.
			layout();
		}
	}

	/**
	 * Returns at once. The helper thread only posts fillFields to the default display with
	 * asyncExec, so fillFields always runs later on the UI thread, never inside this call. Each
	 * call queues one more fillFields run.
	 */
	public void refresh() {
            new Thread(new Runnable() {
                public void run() {
                    Display.getDefault().asyncExec(new Runnable() {
                        public void run() {
                            fillFields();
                        }
                    });
                }
            }).start();
	}

	/**
	 * Copies the title label's text back into the unit's name, then schedules a repaint. Does
	 * nothing when no unit is set.
	 */
	public void apply() {
		if (serviceUnit != null) {
			serviceUnit.setName(componentNameText.getText());
			refresh();
		}
	}
}
