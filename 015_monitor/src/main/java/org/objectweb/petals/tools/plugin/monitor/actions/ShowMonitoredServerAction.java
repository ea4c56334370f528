/*
 * Menu action, labelled with one server's name, that makes the monitoring view display that
 * server. It does nothing when no monitoring view instance exists.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.action.Action;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.views.MonitoringView;

public class ShowMonitoredServerAction extends Action {

	PetalsServer ps;	
	
	
	@Override
	public void run() {
		if (MonitoringView.getInstance() != null) MonitoringView.getInstance().setPetalsServer(ps);
	}


	public ShowMonitoredServerAction(PetalsServer ps) {
		super();
		this.ps = ps;
		setText(ps.getName());
	}
	

}
