/*
 * Lets the user change the NMR message threshold of the server shown in the monitoring view,
 * through a numeric input dialog. run uses the current threshold as the dialog's starting text.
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

public class SetMessagesThresholdAction extends Action {
	
	private Shell parent;
	/**
	 * Validator passed to the dialog. InputDialog keeps its OK button disabled while the validator
	 * reports an error.
	 */
	private NumberInputValidator numberInputValidator;
	
	public SetMessagesThresholdAction(Shell parent) {
		super("Paramètrer le seuil d'envoi par messages", AS_PUSH_BUTTON);
		this.parent = parent;
		
		setDescription("Paramètrer le seuil d'envoi par messages");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/messages_threshold.gif"));
		numberInputValidator = new NumberInputValidator();
	}
	
		
	@Override
	public void run() {
		MonitoringView mView = MonitoringView.getInstance();
		String initialValue = String.valueOf(mView.getPetalsServer().getMonitoringMessagesThreshold());
		InputDialog inputDialog = new InputDialog(parent, "Intervalle d'envoi pour les messages NMR", "Saisir un nombre de messages : ", initialValue, numberInputValidator);
		inputDialog.open();
		if(inputDialog.getReturnCode() == Window.OK) {
			// The accepted text is parsed as an int. A number outside the int range makes parseInt
			// throw NumberFormatException.
			mView.getPetalsServer().setMonitoringMessagesThreshold(Integer.parseInt(inputDialog.getValue()));
		}
	}

		
	
}
