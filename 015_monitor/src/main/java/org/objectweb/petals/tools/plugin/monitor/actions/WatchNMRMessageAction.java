/*
 * Opens the NMR message assigned to this action in the plug-in's message editor, through the
 * monitoring view's workbench page. setNmrMessage must be called before run. With no message or no
 * monitoring view instance, run does nothing. A failure to open the editor is shown in an error
 * dialog.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.nmr.Message;
import org.objectweb.petals.tools.plugin.monitor.nmr.NMRMessageInput;
import org.objectweb.petals.tools.plugin.monitor.views.MonitoringView;

/**
 * Action permettant d'ouvrir le message NMR (message d'un ESB petals) 
 * dans un éditeur de texte par défaut
 */
public class WatchNMRMessageAction extends Action {

	//Message représentant le message NMR
	private Message nmrMessage;
	
	/**
	 * Constructeur de l'action
	 */
	public WatchNMRMessageAction() {
		// A push-button action, so unlike the subscription toggle it carries no checked state.
		super("Ouvrir le message NMR dans un l'éditeur de texte par défaut",IAction.AS_PUSH_BUTTON);
		setDescription("Ouvrir le message NMR dans un l'éditeur de texte par défaut");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				"org.objectweb.petals.tools.plugin.monitor", "icons/watch_nmr_message.gif"));
	}
	
	public void run() {
		MonitoringView mView = MonitoringView.getInstance();
		if (mView != null && nmrMessage != null) {
			try {
				// The message is wrapped in an editor input so the workbench can open it with the
				// editor id given below.
				NMRMessageInput nmrMessageInput = new NMRMessageInput(
						nmrMessage);
				// Passing true makes the newly opened editor the active part.
				mView
						.getSite()
						.getPage()
						.openEditor(
								nmrMessageInput,
								"org.objectweb.petals.tools.plugin.monitor.nmrmessageeditor",
								true);
			} catch (PartInitException e) {
				// Only PartInitException is caught here; the error dialog is parented on the
				// monitoring view's shell.
				MessageDialog.openError(mView.getViewSite().getShell(),
						"Ouverture du message NMR dans l'éditeur",
						"Erreur dans l'ouverture du message NMR dans l'éditeur de texte par défaut");
			}
		}
	}
	
	public void setNmrMessage(Message m) {
		nmrMessage = m;
	}
}
