/*
 * Gives a plain 15-column text field whose starting text is "none".
 */
package dorladex.lrs;

import java.awt.TextField;

/**
 * A text field for an IP address that may also hold the word "none" (no server), which the
 * formatted IPAddressEntryField cannot show.
 */
class IPAddressFlowField extends TextField
{
	public IPAddressFlowField()
	{
		super("none", 15);
	}
}
