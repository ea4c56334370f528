/*
 * Gathers the remote PETALS servers reported by each selected server and shows them in a checklist
 * dialog. Each server the user keeps is added to the tree's content provider as a new
 * PetalsServer. A discovered server is a map of strings read by the keys "uid", "host" and "name".
 * A set that compares only "uid" merges servers reported more than once. Two anonymous providers
 * turn that set into a flat list, labelled with the resolved host name, the address and the name.
 * The tree is redrawn once at the end, whether the dialog was accepted or cancelled.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;
import org.objectweb.petals.tools.plugin.monitor.providers.ViewContentProvider;

public class SearchPetalsServersAction extends ViewerAction {

	private ViewContentProvider provider;
	private Shell shell;
	
	public SearchPetalsServersAction(TreeViewer viewer, Shell shell, ViewContentProvider provider) {
		super(viewer);
        setText("Recherche");
        setToolTipText("Ajoute les serveurs PETALS déclarés depuis celui sélectionné");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/search.gif"));
        this.shell = shell;
        this.provider = provider;
	}

	@Override
	public void run() {
		// This HashSet's contains compares only the "uid" entry. Two maps with the same uid count
		// as one server even if their other entries differ, and a map with no uid is never
		// reported as contained.
		Set<Map<String, String>> discoveredServers = new HashSet<Map<String, String>>() {

			private static final long serialVersionUID = -6417024831021104084L;

			// surcharge de la fonction contains afin de tester le 'uid' de sorte à
			// determiner s'il s'agit de deux serveurs différents
			public boolean contains(Object o) {
				if (o instanceof Map<?,?>) {
					Map<String, String> m = (Map<String, String>) o;
					String uid = (String)m.get("uid");
					if (uid == null) return false;
					// The lookup is a linear scan over every stored map, so each call costs one
					// full pass and does not use the set's hashing.
					for(Iterator<Map<String, String>> iterator = iterator(); iterator.hasNext(); ) {
						Map<String, String> om = iterator.next();
						if (uid.equals(om.get("uid")))
								return true;
					}
				}
				return false;
			}
			
		};
        ISelection selection = viewer.getSelection();
        Iterator iterator = ((IStructuredSelection) selection).toList()
                .iterator();
        while (iterator.hasNext()) {
            TreeObject tpo = (TreeObject) iterator.next();
            Object object = tpo;
            if (object instanceof PetalsServer) {
            	PetalsServer ps = (PetalsServer)object;
            	// Example: two selected servers both report a remote with uid "x". The second
            	// report finds the first through contains and is skipped, so the dialog lists "x"
            	// once.
            	for(Iterator<Map<String, String>> iterator2 = ps.getDiscoveredRemoteServers().iterator(); iterator2.hasNext();) {
            		Map<String, String> server = iterator2.next();
            		// on verifie que le serveur distant n'est pas déjà dans la liste
            		if (!discoveredServers.contains(server))
            			discoveredServers.add(server);
            	}
            }
        }
        // The list is flat: no element has children or a parent. getElements expects its input to
        // be the discovered set passed through setInput below.
        ITreeContentProvider contentProvider = new ITreeContentProvider() {

			public Object[] getChildren(Object parentElement) {
				return null;
			}

			public Object getParent(Object element) {
				return null;
			}

			public boolean hasChildren(Object element) {
				return false;
			}

			public Object[] getElements(Object inputElement) {
				Set<Map<String, String>> set = (Set<Map<String, String>>)inputElement;
				return set.toArray(new Map[set.size()]);
			}

			public void dispose() {
			}

			public void inputChanged(Viewer viewer, Object oldInput,
					Object newInput) {
			}
        	
        };
        LabelProvider labelProvider = new LabelProvider() {

			final Image SERVER_IMAGE = AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/connectedserver.gif").createImage();

        	
			public Image getImage(Object element) {
		        return SERVER_IMAGE;
			}

			// The label is "hostname (address) - name" when a reverse lookup of the "host" value
			// succeeds. When the lookup throws UnknownHostException, the label is just "address -
			// name".
			public String getText(Object element) {
				Map<String, String> m = (Map<String, String>)element;
				String ip = (String)m.get("host");
				String host = null;
				try {
					host = InetAddress.getByName(ip).getHostName(); 
				} catch (UnknownHostException e) {
					host = null;
				}
				return new StringBuilder().append(host!=null?new StringBuilder().append(host).append(" (").append(ip).append(")").toString():ip).append(" - ").append((String)m.get("name")).toString();
			}
        	
        };
        CheckedTreeSelectionDialog ctsd = new CheckedTreeSelectionDialog(shell, labelProvider, contentProvider);
        ctsd.setMessage("Sélectionner les serveurs Petals distants à placer sous monitoring:");
        ctsd.setBlockOnOpen(true);
        ctsd.setTitle("Sélection des serveurs");
        ctsd.setImage(AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/search.gif").createImage());
        ctsd.setInput(discoveredServers);
        // Every discovered server starts checked, so pressing OK without changes adds all of them.
        ctsd.setInitialSelections(discoveredServers.toArray(new Map[discoveredServers.size()]));
        if (ctsd.open() == Window.OK) {
        	Object[] result = ctsd.getResult();
			// Each checked map is printed to standard output in the same label format. It then
			// becomes a new PetalsServer built directly from that map.
			for (Object r : result) {
        		Map<String, String> m = (Map<String, String>)r;
	        	String ip = (String)m.get("host");
	        	String host;
				try {
					host = InetAddress.getByName(ip).getHostName(); 
				} catch (UnknownHostException e) {
					host = null;
				}
        		System.out.println(new StringBuilder().append(host!=null?new StringBuilder().append(host).append(" (").append(ip).append(")").toString():ip).append(" - ").append((String)m.get("name")).toString());
        		PetalsServer ps = new PetalsServer(m);
				provider.add(ps);
        	}
        }
		
		// This line runs after both OK and cancel, so the tree is redrawn even when nothing was
		// added.
		refreshViewer();
	}
		
	
}
