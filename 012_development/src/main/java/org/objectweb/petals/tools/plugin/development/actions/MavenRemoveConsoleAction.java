/*
 * Tool bar action, labelled from Messages, that removes every Maven output console from Eclipse's
 * console manager at once.
 */
package org.objectweb.petals.tools.plugin.development.actions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.objectweb.petals.tools.plugin.development.consoles.MavenOutputConsole;

/**
 * Tool bar action of the Maven console page: removes the Maven console from the console view.
 */
public class MavenRemoveConsoleAction extends Action {

    public MavenRemoveConsoleAction() {
        super(Messages.MavenRemoveConsoleAction_0);
        setToolTipText(Messages.MavenRemoveConsoleAction_0);
        // Uses the workbench's shared remove icon, so the workbench must be running when the
        // action is built.
        setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_ELCL_REMOVE));
    }

    @Override
    public void run() {
        IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
        List<IConsole> mavenConsoles = new ArrayList<IConsole>();
        // Only consoles of type MavenOutputConsole are gathered; other consoles in the view stay
        // open.
        for (IConsole console : manager.getConsoles()) {
            if (console instanceof MavenOutputConsole) {
                mavenConsoles.add(console);
            }
        }
        // Removed in one call; with none open the array is empty.
        manager.removeConsoles(mavenConsoles.toArray(new IConsole[mavenConsoles.size()]));
    }
}
