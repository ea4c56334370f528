/*
 * Shows Petals servers and their JBI elements (components, shared libraries, service assemblies
 * and units) in a tree, and offers context-menu, toolbar and pull-down actions on the selected
 * node. The constructor creates the content provider and publishes the view through the static
 * instance. Eclipse then calls init, which restores the serialized history and re-adds the
 * servers, and later createPartControl, which builds the viewer, its listeners and every action.
 * Closing the view copies the servers into a static list for the next init in the same session.
 * saveState writes the server URLs to the memento and serializes the provider to history.ser. The
 * viewer, the instance and the saved server list are static, so other classes reach the tree
 * through them.
 */
package org.objectweb.petals.tools.plugin.monitor.views;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.DrillDownAdapter;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.objectweb.petals.tools.plugin.monitor.Activator;
import org.objectweb.petals.tools.plugin.monitor.actions.AddPetalsServerAction;
import org.objectweb.petals.tools.plugin.monitor.actions.ClearAllComponentsAction;
import org.objectweb.petals.tools.plugin.monitor.actions.ClearPetalsServersAction;
import org.objectweb.petals.tools.plugin.monitor.actions.CollapseTreeAction;
import org.objectweb.petals.tools.plugin.monitor.actions.ConfigureComponentAction;
import org.objectweb.petals.tools.plugin.monitor.actions.ConnectPetalsServerAction;
import org.objectweb.petals.tools.plugin.monitor.actions.DeployComponentAction;
import org.objectweb.petals.tools.plugin.monitor.actions.DisconnectPetalsServerAction;
import org.objectweb.petals.tools.plugin.monitor.actions.ExpandTreeAction;
import org.objectweb.petals.tools.plugin.monitor.actions.ExportUrlsAction;
import org.objectweb.petals.tools.plugin.monitor.actions.ImportUrlsAction;
import org.objectweb.petals.tools.plugin.monitor.actions.InstallComponentAction;
import org.objectweb.petals.tools.plugin.monitor.actions.InstallComponentByMenuAction;
import org.objectweb.petals.tools.plugin.monitor.actions.MonitorPetalsServerAction;
import org.objectweb.petals.tools.plugin.monitor.actions.NMRofServerAction;
import org.objectweb.petals.tools.plugin.monitor.actions.NewComponentAction;
import org.objectweb.petals.tools.plugin.monitor.actions.OpenJmxBrowserAction;
import org.objectweb.petals.tools.plugin.monitor.actions.PreferencesAction;
import org.objectweb.petals.tools.plugin.monitor.actions.PropertiesAction;
import org.objectweb.petals.tools.plugin.monitor.actions.QuickDiscoverPetalsServersAction;
import org.objectweb.petals.tools.plugin.monitor.actions.ReachSUContainerAction;
import org.objectweb.petals.tools.plugin.monitor.actions.RedeployComponentAction;
import org.objectweb.petals.tools.plugin.monitor.actions.RefreshAction;
import org.objectweb.petals.tools.plugin.monitor.actions.ReinstallComponentAction;
import org.objectweb.petals.tools.plugin.monitor.actions.RemovePetalsServerAction;
import org.objectweb.petals.tools.plugin.monitor.actions.RestartComponentAction;
import org.objectweb.petals.tools.plugin.monitor.actions.SearchPetalsServersAction;
import org.objectweb.petals.tools.plugin.monitor.actions.ShutdownComponentAction;
import org.objectweb.petals.tools.plugin.monitor.actions.StartComponentAction;
import org.objectweb.petals.tools.plugin.monitor.actions.StopComponentAction;
import org.objectweb.petals.tools.plugin.monitor.actions.StopContainerAction;
import org.objectweb.petals.tools.plugin.monitor.actions.SubscribeCompPerfNotifAction;
import org.objectweb.petals.tools.plugin.monitor.actions.SubscribeComponentNotificationsAction;
import org.objectweb.petals.tools.plugin.monitor.actions.SynchronizePetalsServerAction;
import org.objectweb.petals.tools.plugin.monitor.actions.UndeployComponentAction;
import org.objectweb.petals.tools.plugin.monitor.actions.UninstallComponentAction;
import org.objectweb.petals.tools.plugin.monitor.actions.UnloadLibraryAction;
import org.objectweb.petals.tools.plugin.monitor.actions.UpdateAllComponentsAction;
import org.objectweb.petals.tools.plugin.monitor.configure.PetalsComponentInput;
import org.objectweb.petals.tools.plugin.monitor.dnd.ComponentDragSource;
import org.objectweb.petals.tools.plugin.monitor.dnd.ComponentDropTarget;
import org.objectweb.petals.tools.plugin.monitor.model.BindingComponent;
import org.objectweb.petals.tools.plugin.monitor.model.ComponentParent;
import org.objectweb.petals.tools.plugin.monitor.model.ComponentType;
import org.objectweb.petals.tools.plugin.monitor.model.FolderComponent;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceAssembly;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceEngine;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceInterface;
import org.objectweb.petals.tools.plugin.monitor.model.ServiceUnit;
import org.objectweb.petals.tools.plugin.monitor.model.SharedLibrary;
import org.objectweb.petals.tools.plugin.monitor.properties.PetalsServerComposite;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeParent;
import org.objectweb.petals.tools.plugin.monitor.providers.ViewContentProvider;
import org.objectweb.petals.tools.plugin.monitor.providers.ViewLabelProvider;
import org.objectweb.petals.tools.plugin.monitor.utils.DomUtils;
import org.objectweb.petals.tools.plugin.monitor.utils.StringUtils;
import org.objectweb.petals.tools.plugin.monitor.utils.XmlUtils;
import org.w3c.dom.Document;

/**
 * Vue principale du plugin proposant une arborescence des éléments rencontrés
 * au sein de la JBI.
 */
public class PetalsServersView extends ViewPart implements ITabbedPropertySheetPageContributor {

	/**
	 * Identifiant utilisé afin de récupérer la vue depuis le workbench.
	 */
	public static final String ID = "org.objectweb.petals.tools.plugin.monitor.views.ESBView";

	/**
	 * Arbre principal de la vue.
	 */
	private static TreeViewer viewer;

	/**
	 * Barre de statut de la vue : permet d'afficher l'élément sélectionné
	 */
	private IStatusLineManager statusBar;

	/**
	 * Utilisé pour les actions de navigation dans l'arbre des éléments JBI.
	 */
	private DrillDownAdapter drillDownAdapter;

	/**
	 * The action fields stay null until makeActions runs from createPartControl; every one is
	 * built on the shared viewer, and fillContextMenu picks among them according to the selected
	 * node.
	 */
	private Action addPetalsServerAction;
	private Action removePetalsServerAction;
	private Action clearPetalsServersAction;
	private Action connectPetalsServerAction;
	private Action disconnectPetalsServerAction;
	private Action propertiesAction;
	private Action preferencesAction;
	private Action collapseTreeAction;
	private Action expandTreeAction;
	private Action refreshTreeAction;
	private Action installComponentAction;
	private Action uninstallComponentAction;
	private Action reinstallComponentAction;
	private Action startComponentAction;
	private Action stopComponentAction;
	private Action restartComponentAction;
	private Action deployComponentAction;
	private Action undeployComponentAction;
	private Action redeployComponentAction;
	private Action shutdownComponentAction;
	private Action stopContainerAction;
	private Action quickDiscoverPetalsServerAction;
	private Action searchPetalsServersAction;
	private Action monitorPetalsServerAction;
	private Action openJmxBrowserAction;

	private Action unloadSharedLibrary;

	private Action newComponentAction;

	private Action configureComponentAction;

	private Action clearAllComponentsAction;

	private Action updateAllComponentsAction;

	private Action synchronizeServerAction;

	private Action nmrOfServerAction;

	private Action exportUrlsAction;

	private Action importUrlsAction;

	private Action subscribeComponentNotificationsAction;

	private Action subscribeCompPerfNotifAction;

	private Action reachSuContainerAction;

	/**
	 * Set by each constructor call, so it points to the most recently built view; static helpers
	 * such as refresh reach the view through it, and dispose does not clear it.
	 */
	static private PetalsServersView instance;

	/**
	 * Le {@link IContentProvider} de cette vue
	 */
	private ViewContentProvider provider;
	/**
	 * Provider read back from history.ser by restoreHistory and searched by getHistory; it stays
	 * null if the first read fails.
	 */
	private ViewContentProvider history;

	private static ViewerFilter viewerFilter;

	/**
	 * Server targeted by the install submenu; getInstallableComponentsSubmenu sets it when the
	 * context menu is built and the submenu listener reads it later.
	 */
	private PetalsServer currentPetalsServer;

	/**
	 * Node the install submenu was built for; the submenu listener uses it to choose which groups
	 * of install actions to show.
	 */
	private Object currentNode;
	
	public static ViewerFilter getFilter() {
		return viewerFilter;
	}

	/**
	 * Lorsque la vue est fermée, nous enregistrons ici la liste des serveurs
	 * Petals, afin de les réinjecter lorsqu'elle sera réouverte.
	 */
	static private List<PetalsServer> registeredServers = new ArrayList<PetalsServer>();
	/**
	 * Kept by init so that createPartControl, which runs later, can restore the selection from it.
	 */
	private IMemento memento;

	/**
	 * Static entry point for other classes; it does nothing while no view has been constructed.
	 */
	public static void refresh() {
		if (PetalsServersView.getInstance() != null) {
			PetalsServersView.getInstance().refreshViewer();
		}
	}

	/**
	 * Each call to createPartControl replaces this static viewer, so the value belongs to the most
	 * recently created control.
	 */
	public static TreeViewer getViewer() {
		return viewer;
	}

	/**
	 * Saisie de JMX utilisée par défaut.
	 */
	public static String jmxAddress = "service:jmx:rmi:///jndi/rmi://localhost:7700/management/rmi-jmx-connector";

	/**
	 * Préférences de l'IDE de développement.
	 */
	@SuppressWarnings("deprecation")
	private transient Preferences prefs = Activator.getDefault()
			.getPluginPreferences();

	/**
	 * A null server is ignored and a server the provider already holds is only reported. Otherwise
	 * the shell is attached before the server is added, optionally connected, and the whole tree
	 * is refreshed.
	 */
	public void addPetalsServer(final PetalsServer ps) {
		if (ps != null) {
			if (!provider.contains(ps)) {
				ps.setShell(getViewSite().getShell());
				provider.add(ps);
				// si activé dans les préférences, on se connecte au nouveau
				// serveur ajouté
				if (prefs.getBoolean("autoConnectAddedServers")) {
					// syncExec blocks the caller until ps.connect() and connect(ps) have run on
					// the display thread, so the refresh below already sees the result of the
					// connection attempt.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							ps.connect();
							connect(ps);
						}
					});
				}
				refreshViewer();
			} else {
				// Duplicates leave the tree unchanged; the only trace is on standard error.
				System.err
						.println("Petals Server with JMX URL " + ps.getJmxUrl() + " has already been added");
			}
		}
	}

	/**
	 * Only the tree side changes here: every child of the server node is removed, that node is
	 * refreshed, and the properties composite is refreshed if one exists.
	 */
	public void disconnect(final PetalsServer petalsServer) {
		if (petalsServer != null) {
			((TreeParent) petalsServer).clearChildren();
			refreshViewer(petalsServer);
			if (PetalsServerComposite.getInstance() != null) {
				PetalsServerComposite.getInstance().refresh();

			}
		}
	}

	/**
	 * Runs only for a server that reports itself connected. It gives the node an empty TreeParent
	 * child, refreshes that node and the properties composite, and may then expand the whole tree.
	 */
	public void connect(final PetalsServer petalsServer) {
		if (petalsServer != null && petalsServer.isConnected()) {
			((TreeParent) petalsServer).addChild(new TreeParent());
			refreshViewer(petalsServer);
			if (PetalsServerComposite.getInstance() != null) {
				PetalsServerComposite.getInstance().refresh();
			}

			// si activé dans les préférences, on déplie toute l'arborescence
			if (prefs.getBoolean("startAllExpandedNodes")) {
				// The expansion is posted to the display thread asynchronously from a separate
				// thread, so connect returns without waiting for it.
				new Thread(new Runnable() {
					public void run() {
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								viewer.expandAll();

							}
						});
					}
				}).start();
			}
		}
	}

	/**
	 * Retourne vrai s'il est possible d'installer des composants
	 */
	boolean hasInstallableComponents() {
		// Returns true only when the componentsDirectory preference is non-empty, names an
		// existing readable directory, and that directory holds at least one name ending in
		// ".zip". For example, a directory with a.zip and b.txt gives a count of 1, so the result
		// is true. The test is case-sensitive, so "A.ZIP" is not matched.
		String componentsDirectory = prefs.getString("componentsDirectory");
		if (componentsDirectory != null && !componentsDirectory.equals("")) {
			File dir = new File(componentsDirectory);
			if (dir.exists() && dir.canRead()) {
				return dir.listFiles(new FilenameFilter() {

					public boolean accept(File dir, String name) {
						return name.endsWith(".zip");
					}

				}).length > 0;
			}
		}
		return false;
	}

	/**
	 * Retourne vrai si la jmx url passée en paramètre a déjà été ajoutée à la
	 * vue.
	 */
	public boolean jmxUrlAlreadyAdded(String url) {
		// Builds a temporary PetalsServer from the URL and asks the provider whether it already
		// holds a matching server.
		return provider.contains(new PetalsServer(url));
	}

	/**
	 * Construit la vue. Instancie le {@link ContentProvider} qui y sera lié.
	 */
	public PetalsServersView() {
		// The provider must exist before init runs, because init adds servers to it before any
		// control is created.
		provider = new ViewContentProvider();
		instance = this;
	}

	/**
	 * Contruit les différents éléments de la vue ainsi que les différentes
	 * actions liées à cette vue.
	 */
	public void createPartControl(Composite parent) {
		// SWT.MULTI allows several nodes to be selected, which is why the selection and
		// double-click listeners loop over the selection.
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		drillDownAdapter = new DrillDownAdapter(viewer);

		viewer.setContentProvider(provider);
		ViewLabelProvider viewLabelProvider = new ViewLabelProvider();
		viewer.setLabelProvider(new DecoratingLabelProvider(viewLabelProvider,
				viewLabelProvider));
		viewer.setSorter(new ViewerSorter());
		viewer.setInput(getViewSite());
		// For each selected element, the status bar is updated, the notifications view is opened
		// if it is not yet open, and that view is given the element if it is a PetalsComponent, or
		// null otherwise. With several elements selected, the last one decides what the
		// notifications view keeps.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				List<Object> list = ((IStructuredSelection) event.getSelection())
						.toList();
				for (Object o : list) {
					System.out.println(o.toString());
					// l'élément sélectionné est affiché dans la barre de statut
					showObjectInStatusbar(o);

					// on s'abonne aux notifications du composant sélectionné
					if (NotificationsView.getInstance() == null) {
						try {
							getViewSite()
									.getPage()
									.showView(
											"org.objectweb.petals.tools.plugin.monitor.notificationsView");
						} catch (PartInitException e) {
							// If the notifications view cannot be opened, an error dialog is
							// shown; nview then stays null and the subscription below is skipped.
							MessageDialog
									.openError(
											getSite().getShell(),
											"Ouverture vue notifications",
											"Impossible d'abonnement le composant car la vue notifications est inaccessible");
						}
					}
					NotificationsView nview = NotificationsView.getInstance();

					if (nview != null) {
						if (o instanceof PetalsComponent) {
							PetalsComponent pc = (PetalsComponent) o;
							nview.setPetalsComponent(pc);
							pc.addNotificationListener(nview);
							pc.processListeners();

						} else
							nview.setPetalsComponent(null);
					}
				}
			}
		});

		// The saved TREE.ID value is split on commas and the resulting strings are used as the
		// selection.
		if (memento != null) {
			String value = memento.getString("TREE.ID");
			if (value != null) {
				viewer.setSelection(new StructuredSelection(value.split(",")));
			}
		}
		// The view itself becomes the final input, replacing the view site set a few lines above.
		viewer.setInput(this);
		getSite().setSelectionProvider(viewer);

		// The order matters. makeActions needs the viewer, and contributeToActionBars adds the
		// action fields at once and sets statusBar, which the selection listener uses.
		makeActions();
		hookContextMenu();
		hookDoubleClickAction();
		hookDragAndDrop();
		contributeToActionBars();
	}

	/**
	 * Accroche un menu contextuel à la vue : clic-droit sur un élément de la
	 * vue.
	 */
	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// Because the menu is emptied each time it opens, fillContextMenu rebuilds it from the
		// current selection and model state.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering the menu lets the workbench add contributions, which go into the "additions"
		// slot added in fillContextMenu.
		getSite().registerContextMenu(menuMgr, viewer);
	}

	/**
	 * Construit les actions de la vue : pull-down et barre d'outils.
	 */
	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		statusBar = bars.getStatusLineManager();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	/**
	 * Lists the ".zip" files in the componentsDirectory preference and drops those the server
	 * reports as already installed. A file whose URL cannot be formed is skipped silently. For
	 * example, a.zip (installed) and b.zip give a one-element array holding b.zip. Callers check
	 * hasInstallableComponents first.
	 */
	private URL[] getInstallableComponentsURL(PetalsServer petalsServer) {
		List<URL> urls = new ArrayList<URL>();
		String componentsDirectory = prefs.getString("componentsDirectory");
		File dir = new File(componentsDirectory);
		for (File file : dir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".zip");
			}
		})) {
			try {
				URL url = file.toURL();
				if (!petalsServer.isComponentUrlAlreadyInstalled(url)) {
					urls.add(url);
				}
			} catch (MalformedURLException e) {
				// do nothing
			}
		}
		// When the array is large enough, toArray fills it and returns that same array.
		URL arrayLists[] = new URL[urls.size()];
		return urls.toArray(arrayLists);
	}

	/**
	 * Records the node and its server in fields, then returns a submenu whose listener refills it
	 * every time it opens.
	 */
	private MenuManager getInstallableComponentsSubmenu(final Object obj) {
		MenuManager submenu = new MenuManager("Installer");
		// Gives the submenu an item before it is first shown; because of setRemoveAllWhenShown it
		// is cleared, and the listener fills it each time it opens.
		submenu.add(newComponentAction);
		submenu.setRemoveAllWhenShown(true);
		currentNode = obj;
		// A folder gives its owning server and a server node gives itself. Any other node leaves
		// the server from the previous call; fillContextMenu only calls this for folders and
		// connected servers.
		if (obj instanceof FolderComponent) {
			FolderComponent fc = (FolderComponent) obj;
			currentPetalsServer = fc.getServer();
		} else if (obj instanceof PetalsServer) {
			currentPetalsServer = (PetalsServer) obj;
		}

		submenu.addMenuListener(new IMenuListener() {
			// True only for a FolderComponent whose name equals the label exactly, so the labels
			// below must match the folder names character for character.
			boolean isRightNode(String nodeName, Object node) {
				if (nodeName == null) {
					return false;
				}
				if (node != null && node instanceof FolderComponent) {
					FolderComponent fComponent = (FolderComponent) node;
					return nodeName.equals(fComponent.getName());
				}
				return false;
			}

			public void menuAboutToShow(IMenuManager m) {
				List<InstallComponentByMenuAction> slActions = new ArrayList<InstallComponentByMenuAction>();
				List<InstallComponentByMenuAction> seActions = new ArrayList<InstallComponentByMenuAction>();
				List<InstallComponentByMenuAction> bcActions = new ArrayList<InstallComponentByMenuAction>();
				List<InstallComponentByMenuAction> saActions = new ArrayList<InstallComponentByMenuAction>();
				InstallComponentByMenuAction installComponentByMenuAction;

				// One action is built per candidate archive. It is kept only if the server does
				// not already have a component of that name and the action reports itself
				// actionable. It is then bound to the server and sorted into one of four lists by
				// its type.
				for (URL url : getInstallableComponentsURL(currentPetalsServer)) {
					installComponentByMenuAction = new InstallComponentByMenuAction(
							viewer);
					installComponentByMenuAction.setUrl(url);
					if (!currentPetalsServer
							.isComponentAlreadyInstalled(installComponentByMenuAction
									.getName())
							&& installComponentByMenuAction.isActionable()) {
						// on en informe le petalsServer concerné
						installComponentByMenuAction
								.setPetalsServer(currentPetalsServer);
						switch (installComponentByMenuAction.getType()) {
						case serviceEngine:
							seActions.add(installComponentByMenuAction);
							break;
						case bindingComponent:
							bcActions.add(installComponentByMenuAction);
							break;
						case sharedLibrary:
							slActions.add(installComponentByMenuAction);
							break;
						case serviceAssembly:
							saActions.add(installComponentByMenuAction);
							break;
						default:
							break;
						}
					}
				}
				// A server node shows all four groups. A folder shows only the group matching its
				// name; for example, a folder named "Service Engines" lists only the
				// service-engine archives. Separators are added even when a group is empty.
				if (currentNode instanceof PetalsServer
						|| isRightNode("Binding Components", currentNode)) {
					for (InstallComponentByMenuAction action : bcActions) {
						m.add(action);
					}
				}
				m.add(new Separator());
				if (currentNode instanceof PetalsServer
						|| isRightNode("Service Engines", currentNode)) {
					for (InstallComponentByMenuAction action : seActions) {
						m.add(action);
					}
				}
				m.add(new Separator());
				if (currentNode instanceof PetalsServer
						|| isRightNode("Service Assemblies", currentNode)) {
					for (InstallComponentByMenuAction action : saActions) {
						m.add(action);
					}
				}
				m.add(new Separator());
				if (currentNode instanceof PetalsServer
						|| isRightNode("Shared Librairies", currentNode)) {
					for (InstallComponentByMenuAction action : slActions) {
						m.add(action);
					}
				}
			}
		});

		return submenu;
	}

	/**
	 * Contruction du menu contextuel de la vue : clic-droit.
	 */
	private void fillContextMenu(IMenuManager manager) {
		// Only the first selected element counts; an empty selection gives null, which leads to
		// the server-management and import entries only.
		Object selectedObject = ((IStructuredSelection) viewer.getSelection())
				.getFirstElement();
		Object obj = (TreeObject) selectedObject;

		// Si le composant est marqué pour suppression on affiche rien
		if (obj instanceof ComponentParent
				&& ((ComponentParent) obj).isRemovedTagged()) {
			return;
		}

		// Composant fictif dossier ou serveur connecté
		if (obj instanceof FolderComponent
				|| (obj instanceof PetalsServer && ((PetalsServer) obj)
						.isConnected())) {
			// ajout d'un nouveau composant
			manager.add(newComponentAction);

			// Installation des composants
			if (obj instanceof PetalsServer
					&& ((PetalsServer) obj).hasComponents())
				manager.add(updateAllComponentsAction);

			if (hasInstallableComponents())
				manager.add(getInstallableComponentsSubmenu(obj));

			// nettoyage des composants
			if (obj instanceof PetalsServer
					&& ((PetalsServer) obj).hasComponents())
				manager.add(clearAllComponentsAction);

			manager.add(new Separator());
		}

		// Bibliothèques partagées
		if (obj instanceof SharedLibrary) {
			manager.add(unloadSharedLibrary);
		}

		// Serveur Pétals
		if (obj instanceof PetalsServer) {

			// Méthodes associées aux serveurs Petals connectés
			PetalsServer ps = (PetalsServer) obj;
			// A connected server gets disconnect, stop, synchronize, search, NMR and monitoring
			// entries, plus the JMX browser when an HTTP URL is known; a disconnected server only
			// gets connect.
			if (ps.isConnected()) {
				manager.add(disconnectPetalsServerAction);
				manager.add(stopContainerAction);
				manager.add(synchronizeServerAction);
				manager.add(new Separator());
				manager.add(searchPetalsServersAction);
				manager.add(nmrOfServerAction);
				if (ps.getHttpUrl() != null) {
					manager.add(openJmxBrowserAction);
				}
				manager.add(new Separator());
				// One action instance serves every node, so its checked state is reset from the
				// selected server each time the menu is built.
				monitorPetalsServerAction.setChecked(ps.isMonitored());
				manager.add(monitorPetalsServerAction);
			} else {
				manager.add(connectPetalsServerAction);
			}
			manager.add(new Separator());
		}

		if (obj == null || obj instanceof PetalsServer) {
			manager.add(addPetalsServerAction);
		}
		// suppression des serveurs Pétals
		if (obj instanceof PetalsServer) {
			manager.add(removePetalsServerAction);
			manager.add(clearPetalsServersAction);
			manager.add(new Separator());
		}

		// BC & SE
		if (obj instanceof BindingComponent || obj instanceof ServiceEngine) {
			PetalsComponent pc = (PetalsComponent) obj;
			// installation/désinstallation
			if (pc.isInstalled()) {
				if (!pc.isUnknown()) {
					// actions start et stop uniquement pour les éléments non
					// inconnus
					if (pc.isStarted()) {
						manager.add(stopComponentAction);
						manager.add(restartComponentAction);
					} else {
						manager.add(startComponentAction);
						if (!pc.isShutdown()) {
							manager.add(shutdownComponentAction);
						}
					}
				}
				manager.add(new Separator());
				manager.add(uninstallComponentAction);
				// Mise à jour possible uniquement si le composant le permet
				if (pc.isUpdate()) {
					manager.add(reinstallComponentAction);
				}
				manager.add(new Separator());
				if (pc.isConfigurable()) {
					manager.add(configureComponentAction);
					manager.add(new Separator());
				}

			} else {
				manager.add(installComponentAction);
			}
			manager.add(new Separator());
			// Both subscription toggles are shared instances, so their checked state is taken from
			// the selected component before they are added.
			subscribeComponentNotificationsAction
					.setChecked(((PetalsComponent) obj).isSubscribed());
			manager.add(subscribeComponentNotificationsAction);
			subscribeCompPerfNotifAction
					.setChecked(((PetalsComponent) obj).isPrefNotifSuscribed());
			manager.add(subscribeCompPerfNotifAction);
		}

		// SU & SA
		if (obj instanceof ServiceInterface) {
			ServiceInterface si = (ServiceInterface) obj;

			if (si.isDeployed()) {
				if (si.isStarted()) {
					manager.add(stopComponentAction);
					manager.add(restartComponentAction);
				} else {
					manager.add(startComponentAction);
					if (!si.isShutdown()) {
						manager.add(shutdownComponentAction);
					}
				}
				manager.add(new Separator());
				manager.add(undeployComponentAction);
				if (si.isDeployable()) {
					manager.add(redeployComponentAction);
				}
				manager.add(new Separator());
			} else {
				if (si.isDeployable()) {
					manager.add(deployComponentAction);
				}
			}

			if (obj instanceof ServiceUnit) {
				manager.add(reachSuContainerAction);
			}
		}
		manager.add(new Separator());

		if (obj instanceof PetalsServer) {
			manager.add(exportUrlsAction);
		}

		if (obj instanceof PetalsServer || obj == null) {
			manager.add(importUrlsAction);
		}

		// Refresh, expand, collapse and drill-down navigation appear only when a tree node is
		// selected.
		if (obj instanceof TreeObject) {
			manager.add(new Separator());
			manager.add(refreshTreeAction);
			manager.add(new Separator());
			manager.add(collapseTreeAction);
			manager.add(expandTreeAction);
			manager.add(new Separator());
			manager.add(new Separator("additions"));
			manager.add(new Separator());
			drillDownAdapter.addNavigationActions(manager);
		}
		manager.add(new Separator());
		manager.add(preferencesAction);

		// Properties appears for servers, components, assemblies, units, libraries and folders,
		// but not for an empty selection.
		if (obj instanceof PetalsServer || obj instanceof PetalsComponent
				|| obj instanceof ServiceEngine
				|| obj instanceof ServiceAssembly || obj instanceof ServiceUnit
				|| obj instanceof SharedLibrary) {
			manager.add(new Separator());
			manager.add(propertiesAction);
		} else if (obj instanceof FolderComponent) {
			manager.add(new Separator());
			manager.add(propertiesAction);
		}
	}

	/**
	 * Construction de la barre d'outils.
	 */
	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(addPetalsServerAction);
		manager.add(newComponentAction);
		manager.add(quickDiscoverPetalsServerAction);
		manager.add(new Separator());
		manager.add(refreshTreeAction);
	}

	/**
	 * Contruction du menu des préférences : pull-down de la vue.
	 */
	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(clearPetalsServersAction);
		manager.add(new Separator());
		manager.add(expandTreeAction);
		manager.add(collapseTreeAction);
		manager.add(new Separator());
		drillDownAdapter.addNavigationActions(manager);
		manager.add(new Separator());
		manager.add(preferencesAction);
		manager.add(new Separator());
		manager.add(propertiesAction);
	}

	/**
	 * Contruit l'ensemble des actions de la vue : pull-down, barre d'outils,
	 * menu contextuel.
	 */
	private void makeActions() {
		// Restart, redeploy and reinstall are built from start/stop, deploy/undeploy and
		// install/uninstall actions, so those must be created before them.
		addPetalsServerAction = new AddPetalsServerAction(viewer,
				getViewSite());

		removePetalsServerAction = new RemovePetalsServerAction(viewer,
				provider);

		clearPetalsServersAction = new ClearPetalsServersAction(viewer,
				provider);

		connectPetalsServerAction = new ConnectPetalsServerAction(viewer);

		disconnectPetalsServerAction = new DisconnectPetalsServerAction(viewer);

		propertiesAction = new PropertiesAction(viewer, getViewSite());

		preferencesAction = new PreferencesAction(viewer, getViewSite()
				.getShell().getShell());

		refreshTreeAction = new RefreshAction(viewer);

		installComponentAction = new InstallComponentAction(viewer);

		uninstallComponentAction = new UninstallComponentAction(viewer);

		expandTreeAction = new ExpandTreeAction(viewer);

		collapseTreeAction = new CollapseTreeAction(viewer);

		startComponentAction = new StartComponentAction(viewer);

		stopComponentAction = new StopComponentAction(viewer);

		restartComponentAction = new RestartComponentAction(viewer,
				startComponentAction, stopComponentAction);

		deployComponentAction = new DeployComponentAction(viewer);

		undeployComponentAction = new UndeployComponentAction(viewer);

		redeployComponentAction = new RedeployComponentAction(viewer,
				deployComponentAction, undeployComponentAction);

		stopContainerAction = new StopContainerAction(viewer);

		quickDiscoverPetalsServerAction = new QuickDiscoverPetalsServersAction(
				viewer);

		searchPetalsServersAction = new SearchPetalsServersAction(viewer,
				getViewSite().getShell(), provider);

		openJmxBrowserAction = new OpenJmxBrowserAction(viewer, getViewSite());

		shutdownComponentAction = new ShutdownComponentAction(viewer);

		reinstallComponentAction = new ReinstallComponentAction(viewer,
				installComponentAction, uninstallComponentAction);

		newComponentAction = new NewComponentAction(viewer, getViewSite());

		unloadSharedLibrary = new UnloadLibraryAction(viewer);

		monitorPetalsServerAction = new MonitorPetalsServerAction(viewer);

		exportUrlsAction = new ExportUrlsAction(viewer, getViewSite(),
				provider);

		importUrlsAction = new ImportUrlsAction(viewer, getViewSite(), provider);

		subscribeComponentNotificationsAction = new SubscribeComponentNotificationsAction(
				viewer);

		subscribeCompPerfNotifAction = new SubscribeCompPerfNotifAction(viewer);

		reachSuContainerAction = new ReachSUContainerAction(viewer, provider);

		configureComponentAction = new ConfigureComponentAction(viewer,
				getViewSite());

		clearAllComponentsAction = new ClearAllComponentsAction(viewer);

		updateAllComponentsAction = new UpdateAllComponentsAction(viewer);

		synchronizeServerAction = new SynchronizePetalsServerAction(viewer);

		nmrOfServerAction = new NMRofServerAction(viewer, getViewSite());
	}

	/**
	 * Evoque la fenêtre des propriétés lors d'un double-clic par exemple.
	 */
	private void hookDoubleClickAction() {
		// For each selected node other than a folder: a configurable PetalsComponent opens the
		// configuration editor without activating it and keeps the editor on the component. The
		// Properties view is then shown unless the node is tagged for removal. Finally, any
		// TreeParent with children is toggled fully, since -1 means all levels.
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = viewer.getSelection();

				for (Object obj : ((IStructuredSelection) selection).toList()) {
					TreeObject too = (TreeObject) obj;
					if (too instanceof FolderComponent) {
						;
					} else {
						if (too instanceof PetalsComponent) {
							try {
								PetalsComponent component = (PetalsComponent) too;
								if (component.isConfigurable()) {

									// Ouvre l'éditeur pour le composant
									component
											.setEditor(getViewSite()
													.getPage()
													.openEditor(
															new PetalsComponentInput(
																	component),
															"org.objectweb.petals.tools.plugin.monitor.componentConfigurationEditor",
															false));
								}
							} catch (PartInitException e) {
								// Only the editor failure is reported; a failure to show the
								// Properties view below is ignored.
								MessageDialog
										.openError(
												getViewSite().getShell(),
												"Configuration composant",
												"Impossible d'ouvrir la vue de configuration du composant");
							}
						}
						if (getViewSite() != null) {
							try {
								if (!((ComponentParent) too)
										.isRemovedTagged())
									getViewSite()
											.getPage()
											.showView(
													"org.eclipse.ui.views.PropertySheet");
							} catch (PartInitException e) {

							}
						}
					}
					if (too instanceof TreeParent) {
						TreeParent tp = (TreeParent) too;
						if (tp.hasChildren()) {
							if (viewer.getExpandedState(tp)) {
								// si le noeud était déroulé, on le replie
								viewer.collapseToLevel(tp, -1);
							} else {
								// sinon, on le déroule
								viewer.expandToLevel(tp, -1);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Ajoute le drag and drop (cf.
	 * <CODE>org.objectweb.petals.tools.plugin.monitor.dnd</CODE>).
	 */
	private void hookDragAndDrop() {
		// Both objects attach themselves to the viewer's control; no reference to them is kept
		// here.
		new ComponentDragSource(viewer);
		new ComponentDropTarget(viewer);
	}

	/**
	 * Définit le focus sur cette vue.
	 */
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * @return l'instance de <CODE>PetalsServersView</CODE>.
	 */
	public static PetalsServersView getInstance() {
		return instance;
	}

	/**
	 * Appelé par Eclipse avant l'affichage de la vue. Cela nous permet de
	 * charger les valeurs par défaut si besoin est.
	 */
	@Override
	public void init(IViewSite site, IMemento memento)
			throws PartInitException {
		// The history is restored first. If an earlier dispose in this session left servers
		// behind, those same objects are re-added and the list is cleared, and the preferences and
		// memento are skipped. A null memento ends loading there.
		super.init(site, memento);
		this.memento = memento;

		this.restoreHistory();

		if (!registeredServers.isEmpty()) {
			for (PetalsServer registeredServer : registeredServers) {
				if (!registeredServer.equals("")) {
					provider.add(registeredServer);
				}
			}
			registeredServers.clear();
			return;
		}

		if (memento == null) {
			return;
		}

		// -----------------------------------------
		// chargement saisie par défaut
		// -----------------------------------------
		if (StringUtils.isNotEmpty(prefs
				.getString("defaultServersURL"))) {

			String filePath = prefs
					.getString("defaultServersURL");

			// The path passes through StringUtils.miseEnFormeUrl and is checked for emptiness
			// again after that call.
			filePath = StringUtils.miseEnFormeUrl(filePath);

			if (StringUtils.isNotEmpty(filePath)) {
				Document docFichierAnnuaire = XmlUtils.xmlParsing(filePath);
				if (docFichierAnnuaire != null) {
					this.addServersFromDom(docFichierAnnuaire);
				}
			}
		} else {
			// -----------------------------------------
			// chargement de la vue enregistrée
			// -----------------------------------------
			String mementoString = memento.getString("TREE_JMX_URLS");
			if (mementoString != null) {
				// Pieces are taken from the comma list written by saveState; empty pieces are
				// skipped. For example, "a,,b" yields "a", "" and "b", and only a and b are added.
				// A trailing comma produces no piece, because split drops trailing empty strings.
				for (String url : mementoString.split(",")) {
					if (!url.equals("")) {
						addPetalsServer(new PetalsServer(url));
					}
				}
			}
		}
	}

	/**
	 * Ajoute une liste de serveurs Petals à partir d'un annuaire.
	 */
	private void addServersFromDom(Document annuaire) {
		// Each parsed server goes through addPetalsServer, so duplicates are skipped and the
		// auto-connect preference applies.
		List<PetalsServer> serverList = DomUtils
				.populateServersListFromDom(annuaire);
		for (PetalsServer currentServer : serverList) {
			this.addPetalsServer(currentServer);
		}
	}

	/**
	 * Permet d'enregistrer l'état de la vue lorsque l'IDE s'éteint.
	 */
	@Override
	public void saveState(IMemento memento) {
		// Each top-level node is written as a JMX URL followed by a comma; two servers give
		// "urlA,urlB,", which init splits back.
		StringBuffer sb = new StringBuffer();
		for (TreeObject to : provider.getChildren(null)) {
			sb.append(((PetalsServer) to).getJmxUrl());
			sb.append(',');
		}
		memento.putString("TREE_JMX_URLS", sb.toString());
		this.saveHistory();
		super.saveState(memento);
		// Servers are disconnected only after their URLs and the history file are written, so the
		// saved tree still holds the connected servers' tags; the workbench's periodic saves leave
		// them connected.
		if (PlatformUI.getWorkbench().isClosing())
			this.disconnectPetalsServers();
	}

	/**
	 * Tags are refreshed on every server before the whole provider is serialized, so history.ser
	 * in the plug-in state location holds their current tags. Each call overwrites the file, and
	 * any exception is only printed.
	 */
	public void saveHistory() {
		try {
			for (TreeObject to : provider.getChildren(null)) {
				if (to instanceof PetalsServer)
					((PetalsServer) to).refreshTags();
			}

			FileOutputStream fos = new FileOutputStream(new File(Activator
					.getDefault().getStateLocation().toOSString()
					+ File.separator + "history.ser"));
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(provider);
			oos.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing file gives an empty history. If reading fails, the exception is printed and
	 * history keeps its earlier value, which is null on the first call.
	 */
	public void restoreHistory() {
		try {
			File serialization = new File(Activator.getDefault()
					.getStateLocation().toOSString()
					+ File.separator + "history.ser");
			if (!serialization.exists()) {
				history = new ViewContentProvider();
			} else {
				FileInputStream fis = new FileInputStream(serialization);
				ObjectInputStream ois = new ObjectInputStream(fis);
				history = (ViewContentProvider) ois.readObject();
				ois.close();
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fermeture de la vue.
	 */
	@Override
	public void dispose() {
		// The servers are copied into the static list so that the next init in the same session
		// re-adds these same objects instead of reloading them from the memento.
		super.dispose();
		this.registerPetalsServer();
	}

	/**
	 * Déconnexion des serveurs Pétals de l'arborescence de la vue.
	 */
	void disconnectPetalsServers() {
		// Top-level nodes that are not PetalsServer instances are skipped.
		for (TreeObject o : provider.getChildren(null)) {
			if (o instanceof PetalsServer) {
				((PetalsServer) o).disconnect();
			}
		}
	}

	/**
	 * Enregistrement des serveur Pétals.
	 */
	void registerPetalsServer() {
		for (TreeObject o : provider.getChildren(null)) {
			if (o instanceof PetalsServer) {
				PetalsServersView.registeredServers.add((PetalsServer) o);
			}
		}
	}

	/**
	 * Rafraîchit l'arborescence des éléments JBI.
	 */
	void refreshViewer() {
		// A new thread posts the refresh to the display thread asynchronously, so this can be
		// called from any thread and returns before the tree is redrawn.
		new Thread(new Runnable() {
			public void run() {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						viewer.refresh();
					}
				});
			}
		}).start();
	}

	/**
	 * Rafraîchit l'objet passé en paramètre dans l'arborescence des
	 * éléments JBI, en conservant les noeuds dépliés.
	 */
	void refreshViewer(final Object objectToRefresh) {
		new Thread(new Runnable() {
			public void run() {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						// The expanded nodes are captured before refreshing the given element and
						// restored after, so refreshing one server does not collapse the rest of
						// the tree.
						Object[] expandedElements = viewer
								.getExpandedElements();
						viewer.refresh(objectToRefresh);
						viewer.setExpandedElements(expandedElements);
					}
				});
			}
		}).start();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class adapter) {
		// The property sheet asks for this adapter and gets a tabbed page with this view as
		// contributor; its contributor id is the view's site id.
		if (adapter == IPropertySheetPage.class) {
			return new TabbedPropertySheetPage(this);
		}
		return super.getAdapter(adapter);
	}

	public String getContributorId() {
		return getSite().getId();
	}

	public IStatusLineManager getStatusBar() {
		return statusBar;
	}

	/**
	 * statusBar is set in contributeToActionBars, so this is only called by the selection listener
	 * after createPartControl has finished. Each known node type gets its own image and label; a
	 * server's image shows whether it is connected, and any other object gets text only.
	 */
	void showObjectInStatusbar(Object o) {
		if (o instanceof ServiceEngine) {
			statusBar.setMessage(ComponentType.serviceEngine.getImage(),
					"Service engine: " + o.toString());
		} else if (o instanceof BindingComponent) {
			statusBar.setMessage(ComponentType.bindingComponent.getImage(),
					"Binding component: " + o.toString());
		} else if (o instanceof SharedLibrary) {
			statusBar.setMessage(ComponentType.sharedLibrary.getImage(),
					"Bibliothèque partagée: " + o.toString());
		} else if (o instanceof ServiceAssembly) {
			statusBar.setMessage(ViewLabelProvider.SA_IMAGE,
					"Service Assembly: " + o.toString());
		} else if (o instanceof ServiceUnit) {
			statusBar.setMessage(ViewLabelProvider.SU_IMAGE,
					"Service Unit: " + o.toString());
		} else if (o instanceof FolderComponent) {
			statusBar.setMessage(ViewLabelProvider.FOLDER_IMAGE,
					"Dossier: " + o.toString());
		} else if (o instanceof PetalsServer) {
			statusBar.setMessage(
					((PetalsServer) o).isConnected() ? ViewLabelProvider.CONNECTED_PETALS_SERVER_IMAGE
							: ViewLabelProvider.DISCONNECTED_PETALS_SERVER_IMAGE,
					"Serveur: " + o.toString());
		} else {
			statusBar.setMessage(o.toString());
		}
	}

	public ViewContentProvider getProvider() {
		return provider;
	}

	/**
	 * Performs a linear search of the history's top-level elements for a PetalsServer whose JMX
	 * URL equals serverUrl exactly; returns null for a null URL or no match.
	 */
	public PetalsServer getHistory(String serverUrl) {
		if (serverUrl != null) {
			for (Object o : history.getElements(null))
				if (o instanceof PetalsServer
						&& serverUrl.equals(((PetalsServer) o).getJmxUrl()))
					return (PetalsServer) o;
			return null;
		} else
			return null;
	}
}
