/*
 * Holds server-wide settings: it declares typed child data nodes with command templates, adds
 * altprompt only when the server reports it, and adds logging and boot category children.
 * getValuesFromServer sends "list server" and chooses old or new labels by software version and
 * SCS type. It then pulls eight values with getTokensAfterTokens, scans the Characteristics line
 * for flag words and searches the Incoming Logins section for Telnet and password text. In demo
 * mode it uses fixed values instead. Login and privileged passwords are never read back and are
 * set to Server.NO_VALUE.
 */
package dorladex.lrs.server;

import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GordianScript;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.Server;

public class ServerCN extends CategoryNode{
    public ServerCN(){}

    /**
     * Set in addChildren and read in getValuesFromServer, so addChildren must run first or
     * altprompt is neither created nor filled.
     */
    private boolean hasAltPrompt;

    public void addChildren(){
	char [] otherName =      {'_','-','%'};
	char [] otherAllowPrompt = {'_','%','>',' '};
	String []  passwordArray={"password","nopassword"};
	String []  typeArray = {"telnet","none"};

        addChildDataNode("name",
		         TypeSpec.alphanumeric(1,16,otherName),
		         "server name \"%v\"",
			 0);
        addChildDataNode("login",
		         GordianScript.getLoginPasswordType(true),
		         "server login password \"%v\"",
			 10);
        addChildDataNode("privileged",
		         GordianScript.getPrivPasswordType(true),
		         "server privileged password \"%v\"",
			 10);
        addChildDataNode("retry limit",
		         new TypeSpec(132,null,0,100L),
		         "server password limit %v",
			 0);
        addChildDataNode("queue limit",
		         TypeSpec.decimal(0,1000),
		         null,
			 5);
        addChildDataNode("inactivity timer",
		         TypeSpec.alphanumeric(1,5,null),
		         "server inactivity timer %v",
			 0);
        addChildDataNode("retransmit limit",
		         TypeSpec.decimal(4,120),
		         "server retransmit limit %v",
			 0);
	addChildDataNode("session limit",
			 new TypeSpec(132,null,1,8),
			 "server session limit %v",
			 0);
       addChildDataNode("buffering",
			 TypeSpec.decimal(100,9999),
			 "server buffering %v",
			 0);
       addChildDataNode("prompt",
			 TypeSpec.alphanumeric(1,16,otherAllowPrompt),
			 "server prompt \"%v\"",
			 0);
       // The server must be an LRSServer here; the cast fails for any other type.
       hasAltPrompt = ((LRSServer)server).hasAltPrompt();
       if (hasAltPrompt) {
	   addChildDataNode("altprompt",
			    TypeSpec.enableddisabled(),
			    "server altprompt %v",
			    0);
       }
       addChildDataNode("broadcast",
			TypeSpec.enableddisabled(),
			"server broadcast %v",
			0);
       addChildDataNode("lock",
			TypeSpec.enableddisabled(),
			"server lock %v",
			0);
       addChildDataNode("rlogin",
			TypeSpec.enableddisabled(),
			"server rlogin %v",
			0);
       addChildDataNode("uucp",
			TypeSpec.enableddisabled(),
			"server uucp %v",
			0);
       addChildDataNode("incoming",
			new TypeSpec(typeArray,true),
			"server incoming %v",
			0);
       // Both incoming nodes share the template "server incoming %v", so telnet or none and
       // password or nopassword are sent in the same command form.
       addChildDataNode("incoming password",
			new TypeSpec(passwordArray,true),
			"server incoming %v",
			0);
       addChildCategoryNode("LoggingCN","logging",false);
       addChildCategoryNode("BootCN","boot",true);
   }

    // Returns the text after each search token, up to its end token (or
    // the next search token when the end token is null), and records the
    // position where parsing stopped in pos.
    protected String [] getTokensAfterTokens(String res,
					     String [] randomTokens,
					     String [] endTokens) {
	String [] results = new String[randomTokens.length];
	int j = 0, i;
	for (int st = 0; st < randomTokens.length; st++) {
	    // The search starts where the previous value ended, so the labels must appear in the
	    // output in array order.
	    i = res.indexOf(randomTokens[st], j);
	    i += randomTokens[st].length();
	    String end = endTokens[st];
	    if (end == null) {
		// A null end token makes the value run up to the next label in the array.
		end = randomTokens[st+1];
	    }
	    j = res.indexOf(end,i);
	    // When the end text is not found, the value runs to the end of the output.
	    if (j == -1)
		j = res.length();
	    // For a newline end token only leading spaces and tabs are dropped, so "Name:  srv1\n"
	    // gives "srv1"; other values are fully trimmed.
	    if ((endTokens[st] != null) &&
		endTokens[st].equals("\n")) {
		while((i < j) && (res.charAt(i) == ' ' || res.charAt(i) == '\t')) i++;

		if (i == j) {
		    results[st] = "";
		} else {
		    results[st] = res.substring(i,j);
		}
	    } else {
		results[st] =res.substring(i,j).trim();
	    }
	}
	pos = j;
	return results;
    }

    public boolean getValuesFromServer() {
	String [] results;
	boolean [] chars = new boolean[5];
	String [] otherToks = {"Broadcast",
			       "Rlogin",
			       "Lock",
			       "Uucp",
			       "AltPrompt"};
	String pwd, inc;
	final String CHARACTERISTICS = "Characteristics:";
	final String INCOMING_LOGINS = "Incoming Logins:";
	int i;
        String [] tokensNew = { "Name:", "Queue Limit:", "Password Limit:", "Inactive Timer:",
                          "Retrans Limit:", "Session Limit:", "Network Buffering:", "Prompt:"};
        String [] tokensOld = { "Name:", "Queue Limit:", "Password Limit:",
                                "Inactive Timer (min):", "Retrans Limit:",
                                "Session Limit:", "Network Buffering:", "Prompt:"};

	for (i = 0; i < chars.length; ++i) {
	    chars[i] = false;
	}

	try {
	    String res = server.sendCommand("list server");

	    // One end token per label; Queue Limit, Inactive Timer and Session Limit values run up to
	    // the next label instead of a newline.
	    String [] endTerms = {"\n", null, "\n", null, "\n", null, "\n", "\n"};

	    // Old labels apply below version V1.3/5 unless the server is SCS; the only difference is
	    // "Inactive Timer (min):".
	    if ((Script.lantronixVersionCompare(server.getServerSoftwareVersion(),
						 "V1.3/5") < 0) &&
		                                 !((LRSServer)server).isSCS())

                  results = getTokensAfterTokens(res, tokensOld, endTerms);
            else
                  results = getTokensAfterTokens(res, tokensNew, endTerms);


            // pos, left by getTokensAfterTokens, makes the scan start after the last value read.
            i = res.indexOf(CHARACTERISTICS, pos);
            if (i == -1) {
               Debug.report("ERROR. Unexpected parsing error.");
	       // When the line is missing, the method returns true without setting any child value.
	       return true;
               }
            i += CHARACTERISTICS.length();
            int j = res.indexOf("\n", i);

	    // Each word on the Characteristics line that matches a flag name turns that flag on; any
	    // flag not listed stays Disabled.
	    StringTokenizer st = new StringTokenizer(res.substring(i, j), " \t\n");

	    while(st.hasMoreTokens()) {
		String tok = st.nextToken();
		if (tok.equals(otherToks[0])) {
		    chars[0] = true;
                } else if (tok.equals(otherToks[1])) {
		    chars[1] = true;
                } else if (tok.equals(otherToks[2])) {
		    chars[2] = true;
                } else if (tok.equals(otherToks[3])) {
		    chars[3] = true;
                } else if (hasAltPrompt && tok.equals(otherToks[4])) {
		    chars[4] = true;
		}
	    }
            i = res.indexOf(INCOMING_LOGINS, j);
            i += INCOMING_LOGINS.length();
	    // Both searches run from Incoming Logins to the end of the output, not just to the end of
	    // that line.
	    j = res.indexOf("Telnet", i);
	    if (j == -1) {
		inc = "none";
            } else {
		inc = "telnet";
            }
	    j = res.indexOf("(No Passwords Required)", i);
	    if (j == -1) {
		pwd = "password";
            } else {
		pwd = "nopassword";
            }
	    } catch(InDemoModeException idme) {
	    // Demo values follow the same eight-slot layout as the label arrays.
	    results = new String[8];
	    results[0] = "my_server";
	    results[1] = "40";
	    results[2] = "3";
	    results[3] = "30";
	    results[4] = "50";
	    results[5] = "4";
	    results[6] = "4096";
	    results[7] = "Local_%n>%P";
	    pwd = "nopassword";
	    inc = "telnet";
	}

        setChildValue("name", results[0]);
        setChildValue("queue limit", results[1]);
        setChildValue("retry limit", results[2]);
        setChildValue("inactivity timer", results[3]);
        setChildValue("retransmit limit", results[4]);
        setChildValue("session limit", results[5]);
        setChildValue("buffering", results[6]);
	setChildValue("prompt",results[7]);
	// Passwords are not parsed from the listing, so both password children get Server.NO_VALUE.
	setChildValue("login",Server.NO_VALUE);
	setChildValue("privileged",Server.NO_VALUE);
	setChildValue("broadcast", (chars[0] ? "Enabled" : "Disabled"));
	setChildValue("rlogin", (chars[1] ? "Enabled" : "Disabled"));
	setChildValue("lock", (chars[2] ? "Enabled" : "Disabled"));
	setChildValue("uucp", (chars[3] ? "Enabled" : "Disabled"));
	if (hasAltPrompt) {
	    setChildValue("altprompt", (chars[4] ? "Enabled" : "Disabled"));
        }
	setChildValue("incoming password",pwd);
	setChildValue("incoming",inc);

        return true;
    }
}
