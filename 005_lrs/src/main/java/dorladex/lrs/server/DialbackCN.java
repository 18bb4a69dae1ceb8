/*
 * Reads the bypass word that follows "Bypass is" and stores it. The dialback users are read
 * separately by DialbackFact.
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;

/**
 * Dialback: the bypass setting ("Bypass is ..." of "list dialback") and the users with their
 * telephone numbers.
 */
public class DialbackCN extends CategoryNode
{
	public void addChildren()
	{
		addChildDataNode("bypass", TypeSpec.enableddisabled(), "dialback bypass %v", 1);
		addChildFactoryNode("DialbackFact", "user", true);
	}

	public boolean getValuesFromServer()
	{
		String bypass;
		try
		{
			bypass = ((GordianServer)server).GetTokenAfterToken("list dialback", "Bypass is", 1, " \t\r\n");
		}
		catch (InDemoModeException e)
		{
			// In demo mode, bypass is shown as Disabled instead of failing the read.
			bypass = "Disabled";
		}
		// When the label or its word is missing, the read fails and bypass keeps its previous
		// value.
		if (bypass == null || bypass.length() == 0)
			return false;
		setChildValue("bypass", bypass);
		return true;
	}
}
