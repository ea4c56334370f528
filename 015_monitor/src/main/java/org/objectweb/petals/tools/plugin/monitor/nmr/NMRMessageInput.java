/*
 * Wraps a captured NMR Message so that an editor can open it, with a name such as "Message bc-soap
 * in" built from the message's component and type. exists returns false and there is no
 * persistable element, so the input is not restored in later sessions.
 */
package org.objectweb.petals.tools.plugin.monitor.nmr;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input d'editeur portant un message NMR capture par le monitoring.
 */
public class NMRMessageInput implements IEditorInput {

	private Message message;

	public NMRMessageInput(Message message) {
		this.message = message;
	}

	public Message getMessageInput() {
		return message;
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return "Message " + message.getComponent() + " " + message.getType();
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return getName();
	}

	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		return null;
	}
}
