/*
 * Defines server-wide settings as child data nodes, plus a boot category and, with LAT, a server
 * group factory. getValuesFromServer fills them by parsing the text of show server and show server
 * counters. The parse carries a search position from the retransmit line to the characteristics
 * line, and from there to the incoming logins line, so those lines must appear in that order. Demo
 * mode substitutes fixed sample values.
 */
package dorladex.mss.server;

import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GordianScript;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.Server;

public class ServerCN extends CategoryNode
{
	public void addChildren()
	{
		final char[] otherNameChars =
		{'_', '-', '%'};

		final char[] otherIdentChars =
		{
			' ',
			';',
			':',
			'!',
			'?',
			'#',
			'$',
			'%',
			'&',
			'*',
			'(',
			')',
			'[',
			']',
			'{',
			'}',
			'/',
			'\\',
			'<',
			'>',
			'@',
			'_' };

		final char[] otherSLIPPwdChars = null;

		String[] passwordList =
		{"password", "nopassword"};
		String[] incomingList =
		{"both", "telnet", "lat", "none"};

		// Multiport servers (ending port number above 1) need the server keyword in front of each
		// command built here; lat identification is sent without it.
		String commandPrefix = "";
		if (((MSSServer) server).getEndingPortNumber() > 1)
			commandPrefix = "server ";

		addChildDataNode(
			"buffering",
			TypeSpec.decimal(100L, 9999L),
			commandPrefix + "buffering %v",
			0);
		if (((MSSServer) server).hasLAT())
			addChildDataNode(
				"identification",
				TypeSpec.alphanumeric(1, 40, otherIdentChars),
				"lat identification \"%v\"",
				0);
		// The range reaches -59 because a timer reported in seconds is stored negated by
		// getValuesFromServer.
		addChildCustomDataNode("InactivityDN", "inactivity timer", TypeSpec.decimal(-59L, 120L), null, 0);

		addChildDataNode(
			"incoming",
			new TypeSpec(incomingList, true),
			commandPrefix + "incoming %v",
			0);
		// This node shares the incoming command with the one above: that one sends both, telnet,
		// lat or none, and this one sends password or nopassword.
		addChildDataNode(
			"incoming password",
			new TypeSpec(passwordList, true),
			commandPrefix + "incoming %v",
			0);
		addChildDataNode(
			"login",
			GordianScript.getLoginPasswordType(true),
			commandPrefix + "loginpass \"%v\"",
			10);
		addChildDataNode(
			"name",
			TypeSpec.alphanumeric(1, 16, otherNameChars),
			commandPrefix + "name \"%v\"",
			0);
		addChildDataNode(
			"retry limit",
			TypeSpec.decimalornone(0L, 100L),
			commandPrefix + "password limit %v",
			0);
		addChildDataNode(
			"privileged",
			GordianScript.getPrivPasswordType(true),
			commandPrefix + "privpass \"%v\"",
			10);
		addChildDataNode(
			"retransmit limit",
			TypeSpec.decimal(4L, 100L),
			commandPrefix + "retransmit limit %v",
			0);
		addChildDataNode(
			"rlogin",
			TypeSpec.enableddisabled(),
			commandPrefix + "rlogin %v",
			0);
		// in milliseconds; MaintServerCharPage also wants a multiple of 10
		addChildDataNode(
			"serial delay",
			TypeSpec.decimal(0L, 1000L),
			commandPrefix + "serial delay %v",
			0);
		addChildDataNode(
			"session limit",
			TypeSpec.decimal(0L, 8L),
			commandPrefix + "session limit %v",
			0);

		if (((MSSServer) server).hasLAT())
		{
			addChildFactoryNode("ServerGroupFact", "group", true);
		}

		addChildCategoryNode("BootCN", "boot", true);

	}

	public boolean getValuesFromServer()
	{
		String[] results;
		String retransLimit;
		String inc;
		String pwd;
		String bufferingString;
		String serialDelay;
		boolean rlogin = false;

		try
		{
			String res = server.sendCommand("show server");
			String[] searchTerms =
				{
			"Name/Nodenum:", "Ident String:", "Inactive Timer (", "Password Limit:", "Session Limit:" };
			String[] endTerms =
				{
			"/", "\n", null, null, "\n" };
			
			//parse out the Name, Ident string, Timer, Password Limit and Session Limit first
			results = getTokensAfterTokens(res, searchTerms, endTerms);

			//Parse out the retrans limit
			String RETRANS_LIMIT = "Retrans Limit:";
			// With no retransmit line, 10 is assumed and pos stays where it was for the
			// characteristics search.
			int i = res.indexOf(RETRANS_LIMIT, pos);
			if (i == -1)
				retransLimit = "10";
			else
			{
				i += RETRANS_LIMIT.length();
				int j = res.indexOf("\n", i);
				StringTokenizer tokenizer = new StringTokenizer(res.substring(i, j));
				retransLimit = tokenizer.nextToken();
				pos = j;
			}

			i = res.indexOf("Serial Delay:");
			// 13 is the length of "Serial Delay:"; the first token after it is taken, or 0 when
			// the label is absent.
			serialDelay = (i == -1) ? "0" : new StringTokenizer(res.substring(i + 13)).nextToken();

			//parse out the Characteristics to determine whether or not Rlogin is turned on
			String CHARACTERISTICS = "Characteristics:";
			i = res.indexOf(CHARACTERISTICS, pos);
			// Without a characteristics line the method returns before any child value is set.
			if (i == -1)
			{
				Debug.report("SERVER", 3, "ERROR. Unexpected parsing error in ServerCN.");
				return true;
			}
			i += CHARACTERISTICS.length();
			int j = res.indexOf("\n", i);
			StringTokenizer tokenizer = new StringTokenizer(res.substring(i, j), " \t\n");
			while (tokenizer.hasMoreTokens())
			{
				String token = tokenizer.nextToken();
				if (token.equals("Rlogin"))
					rlogin = true;
			}

			//Parse for incoming string and password string
			String INCOMING_LOGINS = "Incoming Logins:";
			// The incoming logins search starts at j, the end of the characteristics line.
			i = res.indexOf(INCOMING_LOGINS, j);
			i += INCOMING_LOGINS.length();
			j = res.indexOf("\n", i);
			if (j < 0)
				j = res.length();
			String thisLine = res.substring(i, j);

			// Example: a line containing Telnet and LAT gives both, only LAT gives lat, only
			// Telnet gives telnet, and neither gives none.
			int k = thisLine.indexOf("Telnet");
			if (k == -1)
			{
				k = thisLine.indexOf("LAT");
				if (k == -1)
					inc = "none";
				else
					inc = "lat";
			}
			else
			{
				k = thisLine.indexOf("LAT");
				if (k == -1)
					inc = "telnet";
				else
					inc = "both";
			}

			k = thisLine.indexOf("(No Passwords Required)");
			if (k == -1)
				pwd = "password";
			else
				pwd = "nopassword";

			// The buffer size is the first token after Size: in show server counters, with '/'
			// also treated as a separator.
			bufferingString =
				((GordianServer) server).GetTokenAfterToken("show server counters", "Size:", 1, " /\t\r\n");

		}
		catch (InDemoModeException e)
		{
			// The demo timer entry keeps its "min):" prefix so that the parsing below handles it
			// unchanged; only the first five entries are read.
			results = new String[12];
			results[0] = "my_server";
			results[1] = "MSS Print Server";
			results[2] = "min):  30";
			results[3] = "3";
			results[4] = "4";
			retransLimit = "50";
			bufferingString = "4096";
			serialDelay = "0";
			inc = "telnet";
			pwd = "nopassword";
		}

		setChildValue("name", results[0]);

		// Anything from Daytime: onward is cut off the identification string.
		int daytime = results[1].indexOf("Daytime:");
		if (daytime != -1)
			results[1] = results[1].substring(0, daytime);
		if (((MSSServer) server).hasLAT())
			setChildValue("identification", results[1].trim());

		// The first five characters are the unit tag: "min):  30" gives 30, while a "sec):  45"
		// entry gives 45 and is then stored as -45.
		int inactivityTimer = Integer.parseInt(results[2].substring(5).trim());
		// if the timer is given in seconds, negate the value so InactivityDN can detect this state
		if (results[2].startsWith("sec):"))
			inactivityTimer = -inactivityTimer;
		setChildValue("inactivity timer", "" + inactivityTimer);

		setChildValue("retry limit", results[3]);
		setChildValue("session limit", results[4]);
		setChildValue("retransmit limit", retransLimit);
		setChildValue("buffering", bufferingString);
		setChildValue("serial delay", serialDelay);
		// Rlogin is Enabled only if the token Rlogin appeared on the characteristics line.
		setChildValue("rlogin", boolToED(rlogin));

		setChildValue("incoming", inc);
		setChildValue("incoming password", pwd);
		//passwords are not read back from the server
		setChildValue("login", Server.NO_VALUE);
		setChildValue("privileged", Server.NO_VALUE);

		return (true);
	}

	private String boolToED(boolean bool)
	{
		return bool ? "Enabled" : "Disabled";
	}
}
