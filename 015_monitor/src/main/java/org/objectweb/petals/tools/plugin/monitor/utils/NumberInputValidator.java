/*
 * Validates dialog input: null when Integer.valueOf parses it, else an error message.
 */
package org.objectweb.petals.tools.plugin.monitor.utils;

import org.eclipse.jface.dialogs.IInputValidator;

public class NumberInputValidator implements IInputValidator {

	public String isValid(String newText) {
		String isStringValid = null;
		try {
			// Null, blank or out-of-range text also throws NumberFormatException.
			Integer.valueOf(newText);
		} catch (NumberFormatException e) {
			isStringValid = "La valeur saisie n'est pas un nombre valide";
		}
		return isStringValid;
	}

}
