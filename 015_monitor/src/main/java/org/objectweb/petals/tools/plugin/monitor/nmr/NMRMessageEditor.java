package org.objectweb.petals.tools.plugin.monitor.nmr;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * Editeur de texte pour l'edition / la soumission d'un message
 */

public class NMRMessageEditor extends TextEditor {

    public static final String ID = "org.objectweb.petals.tools.plugin.monitor.nmrmessageeditor";

    /**
     * Documents come from NMRMessageDocumentProvider instead of the file-based default.
     */
    public NMRMessageEditor() {
        setDocumentProvider(new NMRMessageDocumentProvider());
    }

}
