/*
 * Lets the user change the time send limit, in milliseconds, of the server shown in the monitoring
 * view, through a numeric input dialog. run uses the current limit as the dialog's starting text.
 * The new value is written back only when the dialog closes with OK.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.utils.NumberInputValidator;
import org.objectweb.petals.tools.plugin.monitor.views.MonitoringView;

public class SetTimeSendLimitAction extends Action {
	
	private Shell parent;
	/**
	 * Validator passed to the dialog. InputDialog keeps its OK button disabled while the validator
	 * reports an error.
	 */
	private NumberInputValidator numberInputValidator;
	
	public SetTimeSendLimitAction(Shell parent) {
		super("Paramètrer le seuil d'envoi par milli-secondes", AS_PUSH_BUTTON);
		this.parent = parent;
		
		setDescription("Paramètrer le seuil d'envoi par milli-secondes");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/waiting.gif"));
		numberInputValidator = new NumberInputValidator();
	}
	
		
	@Override
	public void run() {
		MonitoringView mView = MonitoringView.getInstance();
		String initialValue = String.valueOf(mView.getPetalsServer().getMonitoringTimeSendLimit());
		InputDialog inputDialog = new InputDialog(parent, "Intervalle d'envoi pour les messages NMR", "Saisir une dur\ufffde en ms : ", initialValue, numberInputValidator);
		inputDialog.open();
		if(inputDialog.getReturnCode() == Window.OK) {
			// The accepted text is parsed as an int. A number outside the int range makes parseInt
			// throw NumberFormatException.
			mView.getPetalsServer().setMonitoringTimeSendLimit(Integer.parseInt(inputDialog.getValue()));
		}
	}

		
	
}
