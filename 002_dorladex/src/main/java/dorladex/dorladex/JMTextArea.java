/*
 * A JTextArea sized by rows and columns, with no behaviour of its own.
 */
package dorladex.dorladex;

import javax.swing.JTextArea;

/**
 * The text area of the telnet window, which ReaderThread fills with the session's output.
 */
class JMTextArea extends JTextArea
{

	JMTextArea(int rows, int columns)
	{
		super(rows, columns);
	}
}
