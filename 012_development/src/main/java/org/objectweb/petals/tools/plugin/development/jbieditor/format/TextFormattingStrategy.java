package org.objectweb.petals.tools.plugin.development.jbieditor.format;

/**
 * 
 * Specific formatter for a text extract : removes leading and trailing
 * whitespaces and line breaks
 * 
 */
public class TextFormattingStrategy extends DefaultFormattingStrategy {

	/**
	 * format removes leading and trailing whitespaces and line breaks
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

		// trim() removes spaces, tabs and line breaks at both ends. Whitespace-only content
		// becomes an empty string.
		return content.trim();
	}
}
