/*
 * Redeploys a component by running the stop action given at construction and then the start
 * action, in that order and within one call; those two actions decide what is stopped and started.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Redeploy component synonym to Stop/Start action
 * 
 */
public class RedeployComponentAction extends ViewerAction {
    
    private Action start, stop;

    public RedeployComponentAction(TreeViewer viewer, Action startAction, Action stopAction) {
        super(viewer);
        setText("Redéployer");
        setDescription("Démarre le composant sélectionné");
        this.start = startAction;
        this.stop = stopAction;
    }

    /**
     * Stops component and starts it again
     */
    public void run() {
        stop.run();
        start.run();
    }

}
