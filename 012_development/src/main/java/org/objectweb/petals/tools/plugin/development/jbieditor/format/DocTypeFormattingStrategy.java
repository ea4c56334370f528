package org.objectweb.petals.tools.plugin.development.jbieditor.format;

/**
 * 
 * format DOC TYPE specific formatter
 * 
 */
public class DocTypeFormattingStrategy extends DefaultFormattingStrategy {
    /**
	 * format adds a line separator at the start of the content
	 * 
	 * @param content
	 *            the content to be formatted
	 * @param isLineStart
	 *            informed if this extract is located at a line start
	 * @param indentation
	 *            the indentation extract to be added at the line start
	 * @param positions
	 *            positions of the partitions
	 * @return the formatted content
	 */
    @Override
    public String format(String content, boolean isLineStart,
            String indentation, int[] positions) {
        // The inherited LINE_SEPARATOR is prepended every time. isLineStart, indentation and
        // positions are ignored.
        return new StringBuilder().append(LINE_SEPARATOR).append(content).toString();
    }
}
