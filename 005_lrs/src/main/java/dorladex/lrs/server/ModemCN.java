/*
 * Manages a port's modem settings: a custom type node, seven data children sent with "port %1
 * modem ..." templates, and three sub-categories. On send, preSend skips the whole category when
 * no modem type is set. customLocalToServer sends the type first and then the seven other
 * settings, and reports that it handled everything; with no type set it leaves the work to the
 * parent. getValuesFromServer reads "list port <key> modem" and maps eight labelled tokens onto
 * the children, using NO_VALUE for all of them when the port has no modem.
 */
package dorladex.lrs.server;

import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.Server;
import dorladex.dorladex.server.StatusInfo;

public class ModemCN extends CategoryNode
{
	public void addChildren()
	{
		// Flag 1 is always set, and flag 2 is added when the server version cannot read the modem
		// type back; the combined flags go to the custom type node.
		int flags = 1;
		if (!((LRSServer)server).supportsReadingModemType())
			flags = flags | 2;
		
		addChildCustomDataNode("ModemTypeDN", "type", null, null, flags);
		addChildDataNode("speaker", null, "port %1 modem speaker %v", 1);
		addChildDataNode("auto answer", null, "port %1 modem answer %v", 1);
		addChildDataNode("compression", null, "port %1 modem compression %v", 1);
		addChildDataNode("error correction", null, "port %1 modem errorcorrection %v", 1);
		addChildDataNode("init string", null, "port %1 modem init \"%v\"", 1);
		addChildDataNode("caller id", null, "port %1 modem callerid %v", 1);
		addChildDataNode("rings", null, "port %1 modem answer rings %v", 1);
		addChildCategoryNode("ModemConfigCN", "config", false);
		addChildCategoryNode("ModemCommandCN", "command", true);
		addChildCategoryNode("ModemResponseCN", "response", true);
	}

	private String customSend(String spec, boolean sendSets, StatusInfo info)
	{
		// The named child is sent only if it is marked for sending, and its value is returned
		// either way; customLocalToServer uses that value to tell whether a type is set.
		DataNode nodeRef = (DataNode) getChildNodeByName(spec);
		if (nodeRef.shouldBeSent())
			nodeRef.localToServer(sendSets, info);
		return (String) nodeRef.getValue(false);
	}

	public boolean customLocalToServer(boolean sendSets, StatusInfo info)
	{
		// Send the modem type first; the other settings follow only if a type is set.
		String type = customSend("type", sendSets, info);
		// A null type means none was set, so false is returned and the parent's default handling
		// runs.
		if (type != null)
		{
			customSend("speaker", sendSets, info);
			customSend("auto answer", sendSets, info);
			customSend("compression", sendSets, info);
			customSend("error correction", sendSets, info);
			customSend("init string", sendSets, info);
			customSend("caller id", sendSets, info);
			customSend("rings", sendSets, info);
			return true;		// we've taken care of everything!
		}
		return false;			// call my parent!
	}

	// preSend is overridden so that nothing is sent when no modem type has been set,
	// which leaves ports without a modem untouched.
	public int preSend(StringBuffer spec, StatusInfo info)
	{
		// A cancelled operation returns -1 before anything is checked or sent.
		if (info.checkCancel())
			return -1;
			
		if (spec.length() == 0)		// only done when entering top ModemCN
		{
			DataNode nodeRef = (DataNode) getChildNodeByName("type");		// get my type node
			String type = (String) nodeRef.getValue(false);					// get the value
			if (type == null)														// can also be null if user didn't set!
			{
				// Returning 0 skips this category without counting it as a failure.
				return 0;															// not an error	
			}
		}
		return super.preSend(spec, info);
	}
		
	public boolean getValuesFromServer()
	{
		// Only the first whitespace-separated token after each label is taken. Result indices
		// follow this order, so results[1] is the modem type and results[2] the ring count.
		String[] searchTerms = {"Init:",  "Modem Type:", "Rings Before Answer:", "Speaker:", "Auto-Answer:", "Compression:", "Error Correction:", "Caller ID Decode:"};
		int[] relative = {1, 1, 1, 1, 1, 1, 1, 1};

		String[] results;
		try
		{
			// keyNames[0] supplies the port in the command.
			results = ((GordianServer)server).GetTokenAfterTokens("list port " + keyNames[0] + " modem", searchTerms, relative, " \r\n");
		}
		catch (InDemoModeException exception)
		{
			((ParentNode)this).setChildValue("init string", "&fx6&c1&d2&r0\\d2\\q3s2=128");
			((ParentNode)this).setChildValue("type", "1");
			((ParentNode)this).setChildValue("rings", "3");
			((ParentNode)this).setChildValue("speaker", "Disabled");
			((ParentNode)this).setChildValue("auto answer", "Disabled");
			((ParentNode)this).setChildValue("compression", "Disabled");
			((ParentNode)this).setChildValue("error correction", "Disabled");
			((ParentNode)this).setChildValue("caller id", "Disabled");
			return true;
		}

		// An empty init token is taken to mean no modem is set up on the port, and every child is
		// set to NO_VALUE.
		if (results[0].length() == 0)
		{
			Debug.report("no modem set up for port " + keyNames[0]);
			((ParentNode)this).setChildValue("type", Server.NO_VALUE);
			((ParentNode)this).setChildValue("rings", Server.NO_VALUE);
			((ParentNode)this).setChildValue("speaker", Server.NO_VALUE);
			((ParentNode)this).setChildValue("init string", Server.NO_VALUE);
			((ParentNode)this).setChildValue("auto answer", Server.NO_VALUE);
			((ParentNode)this).setChildValue("compression", Server.NO_VALUE);
			((ParentNode)this).setChildValue("error correction", Server.NO_VALUE);
			((ParentNode)this).setChildValue("caller id", Server.NO_VALUE);
		}
		else
		{
			// An init string reported as "Source" is treated as no value.
			if (results[0].equals("Source"))
				results[0] = Server.NO_VALUE;
	
			// If modem type is equal to "unknown", NO_VALUE that.
			if (results[1].equalsIgnoreCase("unknown"))
				results[1] = Server.NO_VALUE;
	
			((ParentNode)this).setChildValue("init string", results[0]);
			((ParentNode)this).setChildValue("type", results[1]);
			((ParentNode)this).setChildValue("rings", results[2]);
			((ParentNode)this).setChildValue("speaker", results[3]);
			((ParentNode)this).setChildValue("auto answer", results[4]);
			((ParentNode)this).setChildValue("compression", results[5]);
			((ParentNode)this).setChildValue("error correction", results[6]);
			((ParentNode)this).setChildValue("caller id", results[7]);
		}
		return true;
	}

	private String fetchNextToken(int bptr, String buf, String term)
	{
		// Skips past the term that starts at bptr and returns the first token after it, split on
		// space, tab, CR or LF; if nothing follows, StringTokenizer throws NoSuchElementException.
		int startfrom = bptr + term.length();
		String subBuf = buf.substring(startfrom);
		StringTokenizer tokens = new StringTokenizer(subBuf," \t\r\n");
		return tokens.nextToken();
	}
}
