/*
 * Reads the IPX routing state from the word that follows "IPX Routing:" and stores it. Frames,
 * routes and services are read by their own child nodes.
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;

/**
 * IPX: routing (the "IPX Routing:" line of "list ipx"), the frame types, the static routes and
 * the static services.
 */
public class IPXCN extends CategoryNode
{
	public void addChildren()
	{
		addChildDataNode("routing", TypeSpec.enableddisabled(), "ipx routing %v", 1);
		addChildCategoryNode("IPXFrameCN", "frame", false);
		addChildFactoryNode("IPXRouteFact", "route", true);
		addChildFactoryNode("IPXServiceFact", "service", true);
	}

	public boolean getValuesFromServer()
	{
		String routing;
		try
		{
			routing = ((GordianServer)server).GetTokenAfterToken("list ipx", "IPX Routing:", 1, " \t\r\n");
		}
		catch (InDemoModeException e)
		{
			// Demo mode substitutes Disabled.
			routing = "Disabled";
		}
		// A missing or empty word fails the read and leaves routing unchanged.
		if (routing == null || routing.length() == 0)
			return false;
		setChildValue("routing", routing);
		return true;
	}
}
