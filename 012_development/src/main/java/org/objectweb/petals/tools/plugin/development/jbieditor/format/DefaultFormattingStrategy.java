package org.objectweb.petals.tools.plugin.development.jbieditor.format;

import org.eclipse.jface.text.formatter.IFormattingStrategy;

/**
 * Formatter of the XML tags and comments: each one starts a line, indented by its depth, except a
 * closing tag that directly follows its opening tag and text. The other partitions of the XML
 * source (text, processing instructions, doctype) have their own strategy, which overrides
 * {@link #format(String, boolean, String, int[])}.
 */
public class DefaultFormattingStrategy implements IFormattingStrategy {

    /** Line separator inserted by the strategies. */
    protected static final String LINE_SEPARATOR = System.getProperty("line.separator"); //$NON-NLS-1$

    private static final String INDENT = "    "; //$NON-NLS-1$

    private int depth;

    private boolean afterOpeningTag;

    @Override
    public void formatterStarts(String initialIndentation) {
        // Reset at every run so that depth and the flag never carry over from an earlier run.
        this.depth = 0;
        this.afterOpeningTag = false;
    }

    @Override
    public String format(String content, boolean isLineStart, String indentation, int[] positions) {
        boolean closing = content.startsWith("</"); //$NON-NLS-1$
        // Self-closing tags, comments, doctype and processing instructions do not raise the depth.
        boolean opening = !closing && !content.endsWith("/>") && !content.startsWith("<!") //$NON-NLS-1$ //$NON-NLS-2$
                && !content.startsWith("<?"); //$NON-NLS-1$
        if (closing) {
            // The depth never goes below zero, even for an unmatched closing tag.
            this.depth = Math.max(0, this.depth - 1);
            // An element with no nested tag closes on the same line: "<a>" followed by "</a>"
            // gives "<a></a>".
            if (this.afterOpeningTag) {
                this.afterOpeningTag = false;
                return content;
            }
        }
        StringBuilder sb = new StringBuilder();
        // A tag that is not at the start of a line is moved to a new line.
        if (!isLineStart) {
            sb.append(LINE_SEPARATOR);
        }
        for (int i = 0; i < this.depth; i++) {
            sb.append(INDENT);
        }
        sb.append(content);
        if (opening) {
            this.depth++;
        }
        this.afterOpeningTag = opening;
        return sb.toString();
    }

    @Override
    public void formatterStops() {
    }
}
