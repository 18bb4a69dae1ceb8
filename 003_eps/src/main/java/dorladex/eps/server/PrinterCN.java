/*
 * Holds one child, the printer type, which is filled from the unit's "list printer" output and
 * sent back through the "printer type %v" template.
 */
package dorladex.eps.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;

/**
 * The printer attached to the unit: its type (the ports page sets it).
 */
public class PrinterCN extends CategoryNode
{
	public void addChildren()
	{
		addChildDataNode("type", TypeSpec.alphanumeric(1, 16, new char[] { '_', '-' }), "printer type %v", 0);
	}

	/** Reads "list printer": the token after "Printer Type:". */
	public boolean getValuesFromServer()
	{
		String v;
		try
		{
			// The first token after the label, with spaces, tabs and line ends as separators,
			// becomes the type.
			v = ((GordianServer)server).GetTokenAfterToken("list printer", "Printer Type:", 1, " \t\r\n");
		}
		catch (InDemoModeException e)
		{
			// Demo mode reports Generic, so the child always gets a value and the method always
			// returns true.
			v = "Generic";
		}
		setChildValue("type", v);
		return true;
	}
}
