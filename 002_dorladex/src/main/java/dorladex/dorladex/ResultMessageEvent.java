/*
 * Starts with the single message given to the constructor; messages enumerates the live Vector
 * holding them.
 */
package dorladex.dorladex;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Carries the results of commands sent to a device (ResultMessage elements) to the script.
 */
public class ResultMessageEvent extends AuthEvent
{
	private Vector messages = new Vector();

	public ResultMessageEvent(ResultMessage msg)
	{
		messages.addElement(msg);
	}

	public Enumeration messages()
	{
		return messages.elements();
	}
}
