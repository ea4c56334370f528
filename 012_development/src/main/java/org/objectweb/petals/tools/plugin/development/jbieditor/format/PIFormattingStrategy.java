package org.objectweb.petals.tools.plugin.development.jbieditor.format;

/**
 * 
 * XML Processing Instruction specific formatter
 * 
 */
public class PIFormattingStrategy extends DefaultFormattingStrategy {

	/**
	 * format does nothing for a XML Processing Instruction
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

		// Content is returned unchanged, with no indentation or line break added.
		return content;
	}
}
