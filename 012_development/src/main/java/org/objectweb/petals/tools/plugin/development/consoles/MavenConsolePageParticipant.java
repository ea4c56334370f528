/*
 * Adds one toolbar action to each console page it joins: init builds a new
 * MavenRemoveConsoleAction and appends it to the "launchGroup" group of the page's toolbar, and
 * dispose drops the participant's reference to it. The activation callbacks do nothing, and
 * getAdapter offers no adapters.
 */
package org.objectweb.petals.tools.plugin.development.consoles;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsolePageParticipant;
import org.eclipse.ui.part.IPageBookViewPage;
import org.objectweb.petals.tools.plugin.development.actions.MavenRemoveConsoleAction;

/**
 * This class activate the toolbar item on the console.
 * 
 */
public class MavenConsolePageParticipant implements IConsolePageParticipant {

    /**
     * Set by init and cleared by dispose, so it is null before the first init and after dispose.
     */
    private Action consoleRemoveAction;

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.console.IConsolePageParticipant#init(org.eclipse.ui.part
     * .IPageBookViewPage, org.eclipse.ui.console.IConsole)
     */
    public void init(IPageBookViewPage page, IConsole console) {
        // Each participant builds its own action, so every console page gets a separate instance.
        this.consoleRemoveAction = new MavenRemoveConsoleAction();

        // JFace appendToGroup throws IllegalArgumentException when the toolbar has no group with
        // the given id, so the page's toolbar must already define "launchGroup".
        IActionBars bars = page.getSite().getActionBars();
        // add actions to toolbar submenu...
        bars.getToolBarManager().appendToGroup("launchGroup",
                this.consoleRemoveAction);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.console.IConsolePageParticipant#dispose()
     */
    public void dispose() {
        this.consoleRemoveAction = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.console.IConsolePageParticipant#activated()
     */
    public void activated() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.console.IConsolePageParticipant#deactivated()
     */
    public void deactivated() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    public Object getAdapter(Class adapter) {
        return null;
    }
}
