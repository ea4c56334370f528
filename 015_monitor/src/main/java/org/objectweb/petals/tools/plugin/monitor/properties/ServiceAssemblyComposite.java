/*
 * Shows one service assembly's name, type, running-state image and description, with links to
 * start or stop it, restart or shut it down, undeploy it, and refresh the display. The assembly is
 * supplied through setServiceUnit, and fillFields copies its current values into the widgets.
 * refresh schedules fillFields to run later on the display thread. Each link handler changes the
 * assembly's lifecycle, then refreshes both this composite and PetalsServersView. A static field
 * keeps the most recently constructed composite so that getInstance can return it.
 */
package org.objectweb.petals.tools.plugin.monitor.properties;

import org.eclipse.jface.dialogs.MessageDialog;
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
import org.objectweb.petals.tools.plugin.monitor.model.ServiceAssembly;
import org.objectweb.petals.tools.plugin.monitor.providers.ViewLabelProvider;
import org.objectweb.petals.tools.plugin.monitor.utils.StringUtils;
import org.objectweb.petals.tools.plugin.monitor.views.PetalsServersView;

/**
 * ServiceAssemblyComposite gère l'affichage des propriétés d'un service assembly
 *
 */
public class ServiceAssemblyComposite extends Composite {

	private Link restartLink = null;
	private Link undeployLink = null;
	private Link refreshLink = null;
	private Label sepLabel = null;
	private Label componentTypeImage = null;
	private Label componentTypeLabel = null;
	private Label sepLabel11 = null;
	private Label runningStateLabel = null;
	private Link startLink = null;
	private Text descriptionTextArea = null;
	/**
	 * Null until setServiceUnit is called; fillFields does nothing while it is null, and each link
	 * handler checks it before touching the assembly.
	 */
	protected ServiceAssembly serviceAssembly;
	private Label componentNameText = null;
	/**
	 * Set at the end of every constructor call, so getInstance returns the last composite built,
	 * or null if none has been built yet.
	 */
	private static ServiceAssemblyComposite instance;
	
	
	/**
	 * Renvoie l'instance ServiceAssemblyComposite
	 * @return ServiceAssemblyComposite
	 */
	public static ServiceAssemblyComposite getInstance(){
		return instance;
	}
	/**
	 * Donne une référence sur le service assembly
	 * pour affichage de ses propriétés
	 * @param serviceAssembly
	 */
	public void setServiceUnit(ServiceAssembly serviceAssembly) {
		// Only stores the reference; the widgets keep showing the previous values until fillFields
		// or refresh runs.
		this.serviceAssembly = serviceAssembly;
	}

	/**
	 * Constructeur
	 * @param parent
	 * @param style
	 */
	public ServiceAssemblyComposite(Composite parent, int style) {
		super(parent, style);
		initialize();
		// Assigned after initialize, so the instance is published only once all child widgets
		// exist.
		instance=this;
	}

	/**
	 * Cette méthode initialise ce composite
	 */
	private void initialize() {
		// Grid cells are filled in child-creation order, not in the order setLayoutData is called;
		// the GridData objects here are matched to widgets further down.
		GridData data32 = new GridData();
		data32.horizontalAlignment = GridData.FILL;
		data32.verticalAlignment = GridData.CENTER;
		data32.horizontalSpan = 10;
		data32.grabExcessHorizontalSpace = true;
		GridData data131 = new GridData();
		data131.horizontalAlignment = GridData.CENTER;
		data131.verticalAlignment = GridData.CENTER;
		GridData data11 = new GridData();
		data11.horizontalAlignment = GridData.BEGINNING;
		data11.horizontalSpan = 7;
		data11.verticalAlignment = GridData.CENTER;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.CENTER;
		gridData3.verticalAlignment = GridData.CENTER;
		GridData gridData32 = new GridData();
		gridData32.verticalAlignment = GridData.CENTER;
		gridData32.horizontalAlignment = GridData.END;
		GridData gridData35 = new GridData();
		gridData35.verticalAlignment = GridData.CENTER;
		gridData35.horizontalAlignment = GridData.CENTER;
		GridData gridData29 = new GridData();
		gridData29.horizontalAlignment = GridData.CENTER;
		gridData29.heightHint = -1;
		gridData29.verticalAlignment = GridData.CENTER;
		GridData gridData38 = new GridData();
		gridData38.verticalAlignment = GridData.BEGINNING;
		gridData38.horizontalSpan = 10;
		gridData38.grabExcessHorizontalSpace = false;
		gridData38.horizontalAlignment = GridData.FILL;
		GridData gridData37 = new GridData();
		gridData37.verticalAlignment = GridData.CENTER;
		gridData37.verticalSpan = 2;
		gridData37.horizontalAlignment = GridData.CENTER;
		GridLayout gridLayout = new GridLayout();
		// Twelve columns: name (span 10), state image and banner image fill row one; the link row
		// is start, separator, restart, separator, undeploy (span 7) and refresh, so 1+1+1+1+7+1 =
		// 12.
		gridLayout.numColumns = 12;
		gridLayout.makeColumnsEqualWidth = false; 
		GridData gridData40 = new GridData();
		gridData40.horizontalAlignment = GridData.FILL;
		gridData40.grabExcessVerticalSpace = true;
		gridData40.horizontalSpan = 12;
		gridData40.verticalAlignment = GridData.FILL;
		componentNameText = new Label(this, SWT.NONE);
		componentNameText.setFont(new Font(Display.getDefault(), "Arial Rounded MT Bold", 14, SWT.ITALIC));
		componentNameText.setText("Nom du composant inconnu");
		componentNameText.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		componentNameText.setLayoutData(data32);
		runningStateLabel = new Label(this, SWT.NONE);
		componentTypeImage = new Label(this, SWT.NONE);
		componentTypeImage.setLayoutData(gridData37);
		componentTypeImage.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		// The banner spans two rows (gridData37), so it also takes column 12 of the type label's
		// row.
		componentTypeImage.setImage(new org.eclipse.swt.graphics.Image(Display.getCurrent(), this.getClass().getResourceAsStream("/sa_ban.png")));
		componentTypeLabel = new Label(this, SWT.NONE);
		componentTypeLabel.setText("Type du composant inconnu");
		componentTypeLabel.setFont(new Font(Display.getDefault(), "Segoe UI", 8, SWT.ITALIC));
		componentTypeLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		componentTypeLabel.setLayoutData(gridData38);
		runningStateLabel.setLayoutData(gridData29);
		runningStateLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		// Placeholder image; fillFields replaces it with the decorated status image.
		runningStateLabel.setImage(new org.eclipse.swt.graphics.Image(
				Display.getCurrent(), this.getClass().getResourceAsStream("/invalid_build_tool.gif")));
		descriptionTextArea = new Text(this, SWT.WRAP|SWT.MULTI|SWT.V_SCROLL|SWT.BORDER);
		descriptionTextArea.setToolTipText("Description du composant");
		descriptionTextArea.setLayoutData(gridData40);
		descriptionTextArea.setText("Description indisponible");
		descriptionTextArea.setFont(new Font(Display.getDefault(), "Segoe UI", 8, SWT.ITALIC));
		startLink = new Link(this, SWT.NONE);
		// Toggles the state: a started assembly is stopped, any other is started; the label
		// "Arrêter" or "Démarrer" chosen in fillFields matches this branch.
		startLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (serviceAssembly != null) {
					if (serviceAssembly.isStarted()) {
						serviceAssembly.stop();
					} else {
						serviceAssembly.start();
					}
					refresh();
					PetalsServersView.refresh();
				}
			}
		});
		// Created between startLink and restartLink so that it lands in the grid cell between
		// them.
		sepLabel = new Label(this, SWT.NONE);
		restartLink = new Link(this, SWT.NONE);
		restartLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A started assembly is restarted by stop then start; a deployed but not started
				// one is shut down, matching the "Eteindre" label fillFields shows in that case.
				if (serviceAssembly != null && serviceAssembly.isStarted()) {
					serviceAssembly.stop();
					serviceAssembly.start();
				}
				else if (serviceAssembly != null)
				{
					serviceAssembly.shutdown();
				}
				// Runs even when no assembly is set; fillFields then leaves the widgets unchanged.
				refresh();
				PetalsServersView.refresh();
		    }
	     });
		sepLabel11 = new Label(this, SWT.NONE);
		undeployLink = new Link(this, SWT.NONE);
		undeployLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Steps a deployed assembly down to undeployed from whatever state it is in:
				// started goes through stop, shutdown and undeploy; stopped through shutdown and
				// undeploy; shut down through undeploy only.
				if(serviceAssembly != null && serviceAssembly.isDeployed()) {   
					try {
						if(serviceAssembly.isStarted()){
							serviceAssembly.stop();
							serviceAssembly.shutdown();
							serviceAssembly.undeploy();
						}
						else if(serviceAssembly.isStopped())
						{
							serviceAssembly.shutdown();
							serviceAssembly.undeploy();
						}
						else if(serviceAssembly.isShutdown())
						{
							serviceAssembly.undeploy();
						}						
					} catch (Exception e1) {
						// The first step that throws skips the remaining steps and opens an error
						// dialog, with no parent shell, showing the assembly name and the
						// exception message.
						MessageDialog.openError(null, "Repliement", "Impossible de replier le SA " + 
								serviceAssembly.getName() + "(" + e1.getMessage() + ")");
					}
				}
				refresh();
				PetalsServersView.refresh();
			}
		});
		// Initial link texts; fillFields rewrites them from the deployment and running state.
		startLink.setText("<a>Démarrer</a>");
		startLink.setLayoutData(gridData35);
		startLink.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		sepLabel11.setText("|");
		sepLabel11.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		restartLink.setLayoutData(gridData3);
		restartLink.setText("<a>Redémarrer</a>");
		restartLink.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		sepLabel.setText("|");
		sepLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		undeployLink.setLayoutData(data11);
		undeployLink.setText("<a>Replier</a>");
		undeployLink.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		refreshLink = new Link(this, SWT.NONE);
		refreshLink.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		refreshLink.setLayoutData(gridData32);
		// Only re-reads the model; it does not call any lifecycle method.
		refreshLink.setText("<a>Rafra\ufffdchir</a>");
		refreshLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				refresh();
				PetalsServersView.refresh();
			}
		});
		this.setLayout(gridLayout);
		this.setLayout(gridLayout);
		this.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		this.setToolTipText("Type du composant");
		// Initial size of 650 by 204 pixels; the parent's layout may resize it later.
		this.setSize(new Point(650, 204));
	}

	/**
	 * Remplissage des champs
	 */
	public void fillFields() {
		// Touches widgets, so it must run on the display thread; refresh arranges that.
		if (serviceAssembly != null) {
			StringBuffer saDescription = new StringBuffer();
			org.eclipse.swt.graphics.Image statusImg = ViewLabelProvider.SA_IMAGE;
			ViewLabelProvider imagesProvider = new ViewLabelProvider();
			// ViewLabelProvider decorates the base service assembly image according to the
			// assembly's state.
			runningStateLabel.setImage(
					imagesProvider.decorateImage(statusImg, serviceAssembly));
			// Empty values leave the widget's current text unchanged, so the placeholder or the
			// last shown value stays.
			if (StringUtils.isNotEmpty(serviceAssembly.getName())) {
				componentNameText.setText(serviceAssembly.getName());
			}
			if (StringUtils.isNotEmpty(serviceAssembly.getType())) {
				componentTypeLabel.setText(serviceAssembly.getType());
			}
			// Builds the description text, for example container "c1" and description "d" give
			// "Nom du conteneur : c1\nd\n".
			if (StringUtils.isNotEmpty(serviceAssembly.getComponentName())) {
				saDescription.append("Nom du conteneur : ");
				saDescription.append(serviceAssembly.getComponentName());
				saDescription.append("\n");
			}
			if (StringUtils.isNotEmpty(serviceAssembly.getDescription())) {
				saDescription.append(serviceAssembly.getDescription());
				saDescription.append("\n");
			}
			// A deployed assembly gets state-dependent start and restart labels; otherwise both
			// links are disabled and the undeploy link is relabelled "Déployer".
			if (serviceAssembly.isDeployed()) {
				startLink.setText("<a>" + (serviceAssembly.isStarted() ? "Arrêter" : "Démarrer") + "</a>");
				restartLink.setText("<a>" + (serviceAssembly.isStarted() ? "Redémarrer" : "Eteindre") + "</a>");
				undeployLink.setText("<a>Replier</a>");
				startLink.setEnabled(true);
				restartLink.setEnabled(true);
			} else {
				undeployLink.setText("<a>Déployer</a>");
				startLink.setEnabled(false);
				restartLink.setEnabled(false);
			}
			// The text area is only overwritten when at least one line was appended.
			if (StringUtils.isNotEmpty(saDescription.toString())) {
				descriptionTextArea.setText(saDescription.toString());
			}
			// Re-lays out the children so labels resize to fit their new text.
			this.layout();
		}
	}

	/**
	 * Met à jour les champs de manière asynchrone dans le thread d'affichage
	 */
	public void refresh() {
		// The helper thread only posts fillFields with asyncExec, so refresh returns at once and
		// can be called from any thread; the widgets change later on the display thread.
		new Thread(new Runnable() {
			@Override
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
	 * Applique le nom saisi au service assembly puis rafraîchit l'affichage
	 */
	public void apply() {
		if (serviceAssembly != null) {
			// Copies the name label's current text into the model, then schedules a redisplay.
			serviceAssembly.setName(componentNameText.getText());
			refresh();
		}
	}
}
