package org.objectweb.petals.tools.plugin.monitor.actions;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TreeViewer;
import org.objectweb.petals.tools.plugin.monitor.model.ComponentAnalyzer;
import org.objectweb.petals.tools.plugin.monitor.model.ComponentParent;
import org.objectweb.petals.tools.plugin.monitor.model.ComponentType;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;

/**
 * Action executed by the contextual menu in the PetalsServer view
 * 
 */
public class InstallComponentByMenuAction extends ViewerAction {

    private URL url;

    private PetalsServer petalsServer;

    /**
     * Stays unknown until setUrl analyses a file, and isActionable depends only on this value.
     */
    private ComponentType type = ComponentType.unknown;

    private String name;

    public InstallComponentByMenuAction(TreeViewer viewer) {
        super(viewer);
    }

    /**
     * Execute the menu action : install a component given a filename to a zip in
     * local on the provided server
     */
    public void run() {
        // Does nothing until both setUrl and setPetalsServer have been given non-null values.
        if(this.url != null && this.petalsServer != null) {
            ComponentParent component = this.petalsServer.install(this.url);
            // A null result from install adds nothing to the server, but the viewer is still
            // refreshed.
            if (component != null) {
                this.petalsServer.add(component);
            }
            refreshViewer();
        }
    }

    /**
     * The server to install the component
     * 
     * @param petalsServer
     */
    public void setPetalsServer(PetalsServer petalsServer) {
        this.petalsServer = petalsServer;
    }

    /**
     * The url of the file to install
     * 
     * @param url
     */
    public void setUrl(URL url) {
        this.url = url;
        // A null url clears the stored url but keeps the type, name, label and image from the
        // previous analysis.
        if (url != null) {
            // Analyse du fichier passé en paramètre
            ComponentAnalyzer analyzer = new ComponentAnalyzer(url.toString());
            analyzer.analyze();
            type = analyzer.getType();
            setImageDescriptor(ImageDescriptor.createFromImage(type.getImage()));
            String description = analyzer.getDescription();
            setDescription(description != null ? description : "Installe le "
                    + type.toString() + " depuis " + url);
            this.name = analyzer.getName();
            if(this.name != null) {
                // The description is appended in parentheses only when the analyzer supplied one.
                setText(this.name + ((description != null) ? (" (" + description + ")") : ""));
            } else {
                // Without an analyzed name the label is the lowercased file name before ".zip", so
                // "/tmp/My-SE.ZIP" gives "my-se".
                String filepath = url.getFile().toLowerCase();
                int start = filepath.lastIndexOf("/") + 1;
                int end = filepath.indexOf(".zip", start);
                if (end < 0) {
                    end = filepath.length();
                }
                setText(filepath.substring(start, end));
            }
        }
    }

    /**
     * allows actions for installer action
     */
    public boolean isActionable() {
        // Only files the analyzer recognised as a component type can be installed from the menu.
        if(type != ComponentType.unknown) {
            return true;
        }
        return false;
    }

    /**
     * Returns the type of the file associated to the name uri of this action
     * 
     * @return
     */
    public ComponentType getType() {
        return type;
    }

    /**
     * Returns the component name found by the analyzer
     * 
     * @return
     */
    public String getName(){
        return this.name;
    }
}
