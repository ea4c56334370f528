/*
 * Gives the message text editor a document that holds the content of an NMRMessageInput's message.
 * For any other element, createDocument returns null rather than an empty document.
 */
package org.objectweb.petals.tools.plugin.monitor.nmr;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.editors.text.FileDocumentProvider;

/**
 * Fournisseur de document pour l'edition d'un message
 */

public class NMRMessageDocumentProvider extends FileDocumentProvider {

    protected IDocument createDocument(Object element) throws CoreException {
        IDocument document = null;

        if (element instanceof NMRMessageInput) {
            NMRMessageInput monMessage = (NMRMessageInput) element;
            document = createEmptyDocument();
            document.set(monMessage.getMessageInput().getContent());
        }
        return document;
    }

}
