/*
 * Sets up a text editor whose document provider splits each opened file into XML partitions by
 * rule and whose formatter hands each partition type to its own formatting strategy. The partition
 * names below tie the scanner's tokens, the configured content types and the formatter together,
 * so a new partition needs all three updated.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.formatter.ContentFormatter;
import org.eclipse.jface.text.formatter.IContentFormatter;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.FileDocumentProvider;
import org.eclipse.ui.editors.text.TextEditor;
import org.objectweb.petals.tools.plugin.development.jbieditor.format.DefaultFormattingStrategy;
import org.objectweb.petals.tools.plugin.development.jbieditor.format.DocTypeFormattingStrategy;
import org.objectweb.petals.tools.plugin.development.jbieditor.format.PIFormattingStrategy;
import org.objectweb.petals.tools.plugin.development.jbieditor.format.TextFormattingStrategy;

/**
 * The Source page of the JBI editor: a text editor on jbi.xml whose format operation indents the
 * XML. The document is split into comment, processing instruction, doctype and tag partitions;
 * the rest is text.
 */
public class XMLEditor extends TextEditor {

    static final String XML_COMMENT = "__xml_comment"; //$NON-NLS-1$
    static final String XML_PI = "__xml_pi"; //$NON-NLS-1$
    static final String XML_DOCTYPE = "__xml_doctype"; //$NON-NLS-1$
    static final String XML_TAG = "__xml_tag"; //$NON-NLS-1$

    public XMLEditor() {
        super();
        setSourceViewerConfiguration(new SourceViewerConfiguration() {
            @Override
            public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
                // DEFAULT_CONTENT_TYPE covers text outside any rule, so it must be listed beside
                // the four XML types for the formatter to reach it.
                return new String[] { IDocument.DEFAULT_CONTENT_TYPE, XML_COMMENT, XML_PI, XML_DOCTYPE, XML_TAG };
            }

            @Override
            public IContentFormatter getContentFormatter(ISourceViewer sourceViewer) {
                ContentFormatter formatter = new ContentFormatter();
                // One strategy instance serves both tags and comments, so both get the same
                // formatting.
                DefaultFormattingStrategy tags = new DefaultFormattingStrategy();
                formatter.setFormattingStrategy(tags, XML_TAG);
                formatter.setFormattingStrategy(tags, XML_COMMENT);
                formatter.setFormattingStrategy(new PIFormattingStrategy(), XML_PI);
                formatter.setFormattingStrategy(new DocTypeFormattingStrategy(), XML_DOCTYPE);
                // Text between markup is formatted by its own strategy under the default content
                // type.
                formatter.setFormattingStrategy(new TextFormattingStrategy(), IDocument.DEFAULT_CONTENT_TYPE);
                return formatter;
            }
        });
        setDocumentProvider(new FileDocumentProvider() {
            @Override
            protected IDocument createDocument(Object element) throws CoreException {
                IDocument document = super.createDocument(element);
                // Partitioning is attached only when the provider returned a document.
                if (document != null) {
                    RuleBasedPartitionScanner scanner = new RuleBasedPartitionScanner();
                    // Rules are tried in order, so comments, processing instructions and doctypes
                    // must come before the general tag rule, which would otherwise claim every
                    // span from < to >.
                    scanner.setPredicateRules(new IPredicateRule[] {
                            new MultiLineRule("<!--", "-->", new Token(XML_COMMENT)), //$NON-NLS-1$ //$NON-NLS-2$
                            new MultiLineRule("<?", "?>", new Token(XML_PI)), //$NON-NLS-1$ //$NON-NLS-2$
                            new MultiLineRule("<!DOCTYPE", ">", new Token(XML_DOCTYPE)), //$NON-NLS-1$ //$NON-NLS-2$
                            new MultiLineRule("<", ">", new Token(XML_TAG)) }); //$NON-NLS-1$ //$NON-NLS-2$
                    // The legal content types passed here must match the tokens of the rules; text
                    // the scanner does not claim falls into the default type.
                    FastPartitioner partitioner = new FastPartitioner(scanner,
                            new String[] { XML_COMMENT, XML_PI, XML_DOCTYPE, XML_TAG });
                    // The partitioner is connected to the document before being set on it, so it
                    // partitions the existing text.
                    partitioner.connect(document);
                    document.setDocumentPartitioner(partitioner);
                }
                return document;
            }
        });
    }

    /**
     * The page is named Source whatever the file.
     */
    @Override
    protected void doSetInput(IEditorInput input) throws CoreException {
        super.doSetInput(input);
        setPartName(Messages.XMLEditor_0);
    }
}
