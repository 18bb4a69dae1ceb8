package dorladex.lrs.server;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.Server;
import dorladex.dorladex.server.StatusInfo;

/**
 * This class represents the factory KeyNode parent for the rules of a filter.
 * Its children are FilterRuleKN key nodes.
 *
 */
public class FilterRuleFact extends FactoryNode
{
    /**
     * Since there are no children to add, besides themselves,
     * this method does nothing.
     *
     */
    public void addGrandChildrenTypeSpecs()
    {
    }

    /**
     * This is a hideously specialized method that reaches out to the Server
     * and gets the rule list for the filter identified by the last entry in
     * the FilterRuleFact's keyNames variable. The list is parsed by
     * getFilterInfo, which creates the rule KeyNodes.
     */
    public void createKeyNodesFromServer()
    {
        StringBuffer listCommand = null;
        String buffer = null;
        int[] numRules = {1};
        int theRuleNum = 0;
        Vector ruleLines = new Vector();
        // The filter name here is the last keyNames entry, while customLocalToServer uses
        // keyNames[0].
        String filterName = keyNames[keyNames.length - 1];

        try {
            // For filter f1 this sends `list filter "f1"` followed by a carriage return.
            listCommand = new StringBuffer("list filter \"");
            listCommand.append(filterName).append("\"\r");

            // In demo mode the exception from sendCommand is swallowed silently and no rule nodes
            // are created.
            buffer = server.sendCommand(listCommand.toString());
            // A null reply leaves the factory without any rule nodes.
            if (buffer == null)
            {
                Debug.report("No rules defined for filter " + filterName);
                return;
            }

            getFilterInfo(buffer);
        }
        catch (InDemoModeException e)
        {
        }
    }

    /**
     * This method creates a new KeyNode of type FilterRuleKN as demanded by
     * the FactoryNode.
     *
     * @param keyNodeName the name of the KeyNode that we want to create
     * @return KeyNode new keynode created. It represents a FilterRuleKN.
     */
    public KeyNode createKeyNode(String keyNodeName)
    {
        return createChildKeyNode("FilterRuleKN", keyNodeName, true);
    }

    /**
     * This method returns a new TypeSpec according to the DorlaDex architecture
     *
     * @return TypeSpec the new TypeSpec created
     */
    public TypeSpec getKeyNodeNameTypeSpec()
    {
        return new TypeSpec(4L);
    }

    /**
     * We have gotten the list of all of the rules, and according to the new syntax
     * of the RCI protocol, we have to send the rules back up to the server.
     * This gets tricky as we have to go down the chain of our child KeyNodes and
     * send out appropriate rule commands for each of our KeyNodes: a def command
     * for every rule and, if requested, a set command.
     * <p>
     * The name of the filter that we are transferring is stored in the first
     * element of our keyNames array. The values of the child nodes of each rule
     * (any, iponly, ipxonly, allowdeny, the ip and ipx values and the generic
     * offsets) form the command of that rule.
     *
     * @param sitToo Boolean indicating whether or not to also send the set commands.
     * @param sinfo StatusInfo that we are currently working on sending to the DPH
     * @return boolean always false
     */
    public boolean customLocalToServer(boolean sitToo, StatusInfo sinfo)
    {
        String[] childList = null;
        boolean isValidSet = true;
        int proto = FILTER_PROTO_UNDEFINED;
        String ipproto = null;
        String temp = null;

        // One command slot is kept per child rule.
        childList = listChildren(new StringBuffer(""), true);
        boolean didSomething = false;

        if (shouldBeSent())
        {
            try
            {
                /* All rules are defined first and then set. */
                String[] commandList = new String[childList.length];

                /* cycling through all the rules and building their commands */
                for (int frn = 0; frn < childList.length; frn++)
                {
                    StringBuffer command = new StringBuffer();
                    String cval;
                    String allowDenyString;
                    String baseString;
                    KeyNode keyRef;

                    // Read every data node of the rule before building the command.
                    visitIPDataNodes((int)frn + 1);
                    visitIPXDataNodes((int)frn + 1);

                    // Rule key nodes are named 1 to n, matching the child count, and each is
                    // passed to clearNew as its command is built.
                    keyRef = (KeyNode) getNodeRef(new StringBuffer("" + (frn + 1)));
                    keyRef.clearNew();

                    // Only "Allow", compared case-insensitively, gives al; every other value gives
                    // de.
                    allowDenyString = getChildValue(
                        ruleBaseString(frn + 1, ".allowdeny"));
                    if (allowDenyString.equalsIgnoreCase("Allow"))
                    {
                        allowDenyString = "al";
                    }
                    else
                    {
                        allowDenyString = "de";
                    }

                    // The filter name comes from keyNames[0] and is quoted. For filter f1 with
                    // allow the prefix is ` f "f1" ad al `.
                    baseString = new String(" f \"" + keyNames[0] + "\" ad " +
                        allowDenyString + " ");
                    // A rule marked any, iponly or ipxonly sends only its keyword, and its detail
                    // nodes are not read.
                    proto = specialProtoType(frn);
                    if (proto == PROTO_SPECIAL_NONE)
                    {
                        // add the protocol according to if something exists
                        // branch off here.
                        proto = FILTER_PROTO_UNDEFINED;

                        // Check for IP stuff and set proto
                        temp = getChildValue(frn + 1 + ".ip.proto.number");
                        // A protocol number is written bare, with no keyword, for example " 6 ".
                        // Once ipproto is set, the tcp and udp blocks below are skipped.
                        if ((temp != null) && !temp.equals(Server.NO_VALUE))
                        {
                            proto = FILTER_PROTO_IP;
                            ipproto = new String(temp);
                            command.append(" " + ipproto + " ");
                        }
                        else
                        {
                            ipproto = null;
                        }

                        // Terms are written in these orders: tos is value then mask, while dst and
                        // src are mask then address.
                        temp = getChildValue(frn + 1 + ".ip.tos.mask");
                        if ((temp != null) && !temp.equals(Server.NO_VALUE))
                        {
                            proto = FILTER_PROTO_IP;
                            cval = getChildValue(frn + 1 + ".ip.tos.value");
                            command.append("to " + cval + " " + temp + " ");
                        }

                        temp = getChildValue(frn + 1 + ".ip.dst.mask");
                        if ((temp != null) && !temp.equals(Server.NO_VALUE))
                        {
                            proto = FILTER_PROTO_IP;
                            cval = getChildValue(frn + 1 + ".ip.dst.address");
                            command.append("ds " + temp + " " + cval + " ");
                        }

                        temp = getChildValue(frn + 1 + ".ip.src.mask");
                        if ((temp != null) && !temp.equals(Server.NO_VALUE))
                        {
                            proto = FILTER_PROTO_IP;
                            cval = getChildValue(frn + 1 + ".ip.src.address");
                            command.append("sr " + temp + " " + cval + " ");
                        }

                        // Check for TCP stuff.
                        if (ipproto == null)
                        {
                            // ipproto is null, then we have to check for two things:
                            // We have to set ipproto to tcp or udp if tcp or udp stuff exists.
                            temp = getChildValue(frn + 1 +
                                    ".ip.tcp.sport.operator");
                            // tcp terms are tried only when there is no protocol number, and udp
                            // terms only when no tcp term was found, so tcp ports take precedence.
                            if ((temp != null) && !temp.equals(Server.NO_VALUE))
                            {
                                proto = FILTER_PROTO_IP;
                                cval = getChildValue(frn + 1 +
                                        ".ip.tcp.sport.value");
                                command.append(" tc s " + temp + " " + cval);
                                ipproto = "tcp";
                            }

                            temp = getChildValue(frn + 1 +
                                    ".ip.tcp.dport.operator");
                            if ((temp != null) && !temp.equals(Server.NO_VALUE))
                            {
                                cval = getChildValue(frn + 1 +
                                        ".ip.tcp.dport.value");
                                proto = FILTER_PROTO_IP;
                                // The tc keyword is written once per rule. With source "eq 80" and
                                // destination "gt 1023" the text is " tc s eq 80 d gt 1023".
                                if (ipproto == null)
                                {
                                    command.append(" tc");
                                }
                                command.append(" d " + temp + " " + cval);
                                ipproto = "tcp";
                            }

                            // The ack flag is appended only when a tcp port term in this block set
                            // ipproto to tcp.
                            if (ipproto != null)
                            {
                                if (ipproto.equals("tcp"))
                                {
                                    temp = getChildValue(frn + 1 +
                                            ".ip.tcp.ack");
                                    if ((temp != null) &&
                                            temp.equals("Enabled"))
                                    {
                                        proto = FILTER_PROTO_IP;
                                        command.append(" a ");
                                    }
                                }
                            }
                        }

                        if (ipproto == null)
                        {
                            // Alas, our ipproto is still null and we have to perform the udp tasks.
                            temp = getChildValue(frn + 1 + "." +
                                    "ip.udp.sport.operator");
                            if ((temp != null) && !temp.equals(Server.NO_VALUE))
                            {
                                proto = FILTER_PROTO_IP;
                                cval = getChildValue(frn + 1 +
                                        ".ip.udp.sport.value");
                                command.append(" ud s " + temp + " " + cval);
                                ipproto = "udp";
                            }

                            temp = getChildValue(frn + 1 +
                                    ".ip.udp.dport.operator");
                            if ((temp != null) && !temp.equals(Server.NO_VALUE))
                            {
                                proto = FILTER_PROTO_IP;
                                cval = getChildValue(frn + 1 +
                                        ".ip.udp.dport.value");
                                // udp uses the same single keyword, as in " ud s ... d ...".
                                if (ipproto == null)
                                {
                                    command.append(" ud");
                                }
                                command.append(" d " + temp + " " + cval);
                                ipproto = "udp";
                            }
                        }

                        // Generic ip offsets are appended after the fixed ip terms and also mark
                        // the rule as IP.
                        if (formatGenericCommand(frn, "ip", command))
                        {
                            proto = FILTER_PROTO_IP;
                        }

                        // IPX terms are read only when no IP term was found, so a rule holding
                        // both sends only its IP part.
                        if (proto == FILTER_PROTO_UNDEFINED)
                        {
                            // check for ipx stuff
                            temp = getChildValue(frn + 1 + "." +
                                    "ipx.ssock.operator");
                            if ((temp != null) && !temp.equals(Server.NO_VALUE))
                            {
                                proto = FILTER_PROTO_IPX;
                                cval = getChildValue(frn + 1 +
                                        ".ipx.ssock.value");
                                command.append(" ss " + temp + " " + cval);
                            }

                            temp = getChildValue(frn + 1 + "." +
                                    "ipx.dsock.operator");
                            if ((temp != null) && !temp.equals(Server.NO_VALUE))
                            {
                                proto = FILTER_PROTO_IPX;
                                cval = getChildValue(frn + 1 +
                                        ".ipx.dsock.value");
                                command.append(" ds " + temp + " " + cval);
                            }

                            temp = getChildValue(frn + 1 + ".ipx.type.value");
                            if ((temp != null) && !temp.equals(Server.NO_VALUE))
                            {
                                proto = FILTER_PROTO_IPX;
                                command.append(" t " + temp);
                            }

                            temp = getChildValue(frn + 1 +
                                    ".ipx.dnet.network");
                            if ((temp != null) && !temp.equals(Server.NO_VALUE))
                            {
                                proto = FILTER_PROTO_IPX;
                                cval = getChildValue(frn + 1 + ".ipx.dnet.mask");
                                command.append(" dn " + cval + " " + temp);
                            }

                            temp = getChildValue(frn + 1 +
                                    ".ipx.snet.network");
                            if ((temp != null) && !temp.equals(Server.NO_VALUE))
                            {
                                proto = FILTER_PROTO_IPX;
                                cval = getChildValue(frn + 1 + ".ipx.snet.mask");
                                command.append(" sn " + cval + " " + temp);
                            }

                            if (formatGenericCommand(frn, "ipx", command))
                            {
                                proto = FILTER_PROTO_IPX;
                            }
                        }

                        // Plain generic offsets are the last resort, used only when neither IP nor
                        // IPX terms exist.
                        if (proto == FILTER_PROTO_UNDEFINED)
                        {
                            if (formatGenericCommand(frn, "generic", command))
                            {
                                proto = FILTER_PROTO_GENERIC;
                            }
                        }
                    }
                    else
                    {
                        // Special rules carry no terms; this space keeps the keyword separate once
                        // the prefix is inserted.
                        command.append(" ");
                    }

                    if (proto == FILTER_PROTO_UNDEFINED)
                    {
                        Debug.report("SERVER", 0,
                            "Empty generic rule #" + (frn + 1) +
                            "attempted in filter " + keyNames[0]);
                    }
                    else
                    {
                        // protoList is indexed by proto. IP and iponly both map to "ip", IPX and
                        // ipxonly both map to "ipx", and any maps to "any". A rule whose proto
                        // stays undefined is reported and not sent.
                        command.insert(0, baseString + protoList[proto] + " ");

                        // Check the length of the command
                        if (command.toString().length() > FILTER_MAX_LENGTH)
                        {
                            String badRuleMessage = "";

                            badRuleMessage = "Rule # " + (frn + 1) +
                                " is too long.\n" +
                                "Filter " + keyNames[0] + " not sent.";
                            server.postInfoMessageToStatus(badRuleMessage);
                            return (false);
                        }
                        // Whitespace runs are collapsed, for example ` f "f1" ad al ip  6 ds ...`
                        // becomes `f "f1" ad al ip 6 ds ...`, which is sent as "def f ...".
                        commandList[frn] = squishString(command.toString());
                    }
                }

                // Rules go out in order. For each rule, def is sent and, when sitToo is set, its
                // set follows before the next rule. Null entries are skipped.
                for (int i = 0; i < commandList.length; i++)
                {
                    if (commandList[i] != null)
                    {
                        server.sendCommand("def " + commandList[i]);
                        if (sitToo)
                        {
                            server.sendCommand("set " + commandList[i]);
                        }
                    }
                }

                didSomething = false;
            }
            catch (InDemoModeException e)
            {
                Debug.report("customLocalToServer in demo mode: Ignored");
            }
            catch (Exception e)
            {
                // Any failure while building or sending is reported and swallowed. Commands
                // already sent stay sent, and the method returns false either way.
                Debug.report("customLocalToServer Exception:");
                e.printStackTrace();
            }
        }

        return (didSomething);
    }

    /**
     * This method looks through the string that is passed into it and attempts to
     * eliminate all but one whitespace between arguments. The result should be
     * returned as the function value. It drops leading and trailing whitespace.
     *
     * @param toSquish String to actually squish
     * @return String squished string
     */
    private static String squishString(String toSquish)
    {
        boolean spaces = false;
        StringBuffer rv = new StringBuffer();
        char[] stringCharacters = toSquish.toCharArray();

        for (int i = 0; i < stringCharacters.length; i++)
        {
            char curr = stringCharacters[i];
            // Character.isSpace covers space, tab, line feed, form feed and carriage return. The
            // first character of each run is kept unchanged, so a tab stays a tab. Collapsing also
            // applies inside quoted filter names.
            if (Character.isSpace(curr))
            {
                /* Only the first whitespace of a run is kept */
                if (!spaces)
                {
                    spaces = true;
                    rv.append(curr);
                }
            }
            else
            {
                rv.append(curr);
                spaces = false;
            }
        }


        return (rv.toString().trim());
    }

    /**
     * This method takes in a JMSHashtable of values and a string of the values
     * with dots separating them and gives the value of the last leaf. If the value
     * is not found it returns null.
     *
     * @param h JMSHashtable to look through
     * @param s String of keys
     * @return String value of the hashtable
     */
    private String findInHash(JMSHashtable h, String s)
    {
        StringTokenizer st = new StringTokenizer(s, ".");
        String t;
        JMSHashtable curh = h;
        Object ho;

        while (st.hasMoreElements())
        {
            t = (String) st.nextElement();
            // The walk stops at the first value that is not a JMSHashtable and returns it as a
            // String, even when keys remain. A leaf that is not a String throws
            // ClassCastException.
            if (!((ho = curh.get(t)) instanceof JMSHashtable))
            {
                return ((String) ho);
            }
            else
            {
                curh = (JMSHashtable) ho;
            }
        }

        // no leaf value found
        return (null);
    }

    /**
     * Convienence method
     */
    private int specialProtoType(int ruleNum)
    {
        // Precedence is any, then iponly, then ipxonly. A value counts only if it equals
        // "Enabled", ignoring case. The returned values double as protoList indices.
        String anyRuleString = getChildValue(
            ruleBaseString(ruleNum + 1, ".any"));
        String ipRuleString = getChildValue(
            ruleBaseString(ruleNum + 1, ".iponly"));
        String ipxRuleString = getChildValue(
            ruleBaseString(ruleNum + 1, ".ipxonly"));

        if ((anyRuleString != null) &&
                (anyRuleString.equalsIgnoreCase("Enabled")))
        {
            return (FILTER_PROTO_ANY);
        }

        if ((ipRuleString != null) &&
                (ipRuleString.equalsIgnoreCase("Enabled")))
        {
            return (FILTER_PROTO_IPONLY);
        }

        if ((ipxRuleString != null) &&
                (ipxRuleString.equalsIgnoreCase("Enabled")))
        {
            return (FILTER_PROTO_IPXONLY);
        }

        return (PROTO_SPECIAL_NONE);
    }

    /**
     * Convienence method
     */
    private boolean formatGenericCommand(int filterNum, String genProto,
        StringBuffer command)
    {
        String fBase = null;
        String genBase = null;
        String[] genericChildren;
        KeyNode genKeyNodeRef = null;
        boolean rv = false;

        // Plain generic entries live under "n.generic" and get no prefix. ip and ipx entries live
        // under "n.ip.ipgeneric" or "n.ipx.ipxgeneric" and get the prefix ipg or ipxg.
        if (genProto.equals("generic"))
        {
            genericChildren = listChildren(
                new StringBuffer((filterNum + 1) + ".generic"), true);
            genBase = "";
            fBase = (filterNum + 1) + ".generic";
        }
        else
        {
            genericChildren = listChildren(new StringBuffer(
                        (filterNum + 1) + "." + genProto + "." + genProto +
                        "generic"), true);

            genBase = genProto + "g";
            fBase = (filterNum + 1) + "." + genProto + "." + genProto +
                "generic";
        }

        // With no entries the command is left untouched and false is returned, so the caller
        // leaves proto unchanged.
        if ((genericChildren == null) || (genericChildren.length == 0))
        {
            /* There is no tricky generic stuff */
            return (false);
        }

        // Entries are addressed 1 to count, so their names must run without gaps from 1. One ip
        // entry with offset 9, mask ff, operator eq and value 6 appends " ipg of 9 m ff eq 6".
        for (int i = 0; i < genericChildren.length;
                i++)
        {
            genKeyNodeRef = (KeyNode) getNodeRef(new StringBuffer(fBase +
                        "." + (i + 1)));
            genKeyNodeRef.clearNew();
            command.append(" " + genBase);
            command.append(" of " +
                getChildValue(fBase + "." + (i + 1) +
                        ".offset") + " m " +
                getChildValue(fBase + "." + (i + 1) +
                        ".mask") + " " +
                getChildValue(fBase + "." + (i + 1) +
                        ".operator") + " " +
                getChildValue(fBase + "." + (i + 1) +
                        ".value"));
        }

        return (true);
    }

    /** Protocol keywords of the rule commands, indexed by protocol type */
    String[] protoList = { "", "ip", "ipx", "generic", "any" };

    private static int FILTER_MAX_LENGTH = 128;

    static int PROTO_SPECIAL_NONE = -1;

    static int FILTER_PROTO_UNDEFINED = 0;

    /**
     * IPONLY shares 1 with IP and IPXONLY shares 2 with IPX, so each pair selects the same
     * protoList keyword. ANY is 4, the index of "any".
     */
    static int FILTER_PROTO_IPONLY = 1;

    static int FILTER_PROTO_IPXONLY = 2;

    static int FILTER_PROTO_ANY = 4;

    static int FILTER_PROTO_IP = 1;

    static int FILTER_PROTO_IPX = 2;

    static int FILTER_PROTO_GENERIC = 3;

    /**
     * Form the rule base string
     *
     */
    private String ruleBaseString(int ruleNum, String suffix)
    {
        return (new String("" + ruleNum + suffix));
    }

    /**
     * Parses the rule listing of a filter and creates and fills in the rule
     * KeyNodes.
     *
     * @param rulesBuffer rule listing returned by the server
     */
    public void getFilterInfo(String rulesBuffer)
    {
        boolean startAdd = false;
        boolean validRule = true;
        int numRules = 0;
        int numRulesIndex = -1;
        int ruleStartIndex = -1;
        int nextRuleStartIndex;
        int ruleEndIndex;
        int theRuleNum = 1;
        int tempPointer;

        numRulesIndex = rulesBuffer.indexOf("Rules:");

        if (numRulesIndex < 0)
        {
            Debug.report("Empty filter detected.");
            return;
        }

        // Seven skips the six characters of "Rules:" and the one space that follows them.
        numRulesIndex = numRulesIndex + 7;

        tempPointer = rulesBuffer.indexOf("\n", numRulesIndex);
        if (tempPointer < 0)
        {
            // we have no index to find the line break, so I have
            // to go to the end of the end
            tempPointer = rulesBuffer.length();
        }

        // The text from seven characters past "Rules:" up to the line break must be a bare
        // integer, so "Rules: 3\n" yields 3. Anything else, such as an extra space, throws
        // NumberFormatException, which is not caught here.
        numRules = Integer.parseInt(rulesBuffer.substring(numRulesIndex,
                    tempPointer));

        // post rules to our key node area
        while (theRuleNum < (numRules + 1))
        {
            // The rule's key node is added before its fields are cleared or set, because
            // setChildNode only reports a node it cannot find.
            addChildNode(createKeyNode("" + theRuleNum));

            // These search keys are only so we can find the respective
            // rule # and delimit it from the next rule.
            String ruleSearchTerm = theRuleNum + ":";
            ruleStartIndex = rulesBuffer.indexOf(ruleSearchTerm);
            // A rule's text runs from just after "n:" to one character before the first "n+1:".
            // The last rule runs to the end of the buffer. Both searches start at the beginning of
            // the buffer, so the first occurrence of each marker is the one used.
            nextRuleStartIndex = rulesBuffer.indexOf(((theRuleNum + 1) + ":"));
            if (nextRuleStartIndex < 0)
            {
                ruleEndIndex = rulesBuffer.length();
            }
            else
            {
                ruleEndIndex = nextRuleStartIndex - 1;
            }

            // Every IP and IPX field is reset to Server.NO_VALUE first. Fields missing from this
            // listing then read as unset when the rule is sent back.
            clearIPDataNodes(theRuleNum);
            clearIPXDataNodes(theRuleNum);

            // Now we have to find the actual rule
            String theRule = rulesBuffer.substring(ruleStartIndex +
                    ruleSearchTerm.length(), ruleEndIndex);

            StringTokenizer ruleTokens = new StringTokenizer(theRule.toString(),
                    " \t\r\n");
            String aToken;
            String baseStr = "";
            String oper;
            String value;
            String mask;
            String baseRuleStr = theRuleNum + ".";
            boolean anyFilter = false;
            boolean protoOnlyFilter = true;

            //spot.oper, spot.val, dspot.oper, dspot.val
            Hashtable tcpudpHash = new Hashtable(6);
            String proto = "";
            String protoClass = "";
            String genClass = "";
            String ipproto = "";
            String ip_proto_oper = "";
            String ip_proto_value = "";
            String ip_proto_portdir = "";


            // generic offset indexing
            int genNum = 1;
            int ipGenNum = 1;
            int ipxGenNum = 1;
            int curGen;

            while (ruleTokens.hasMoreElements())
            {
                aToken = ruleTokens.nextToken();

                // ANY counts only after Protocol: has set proto to All, so it must come after the
                // Protocol: token. It also rules out the ip-only and ipx-only forms.
                if (!anyFilter && aToken.equals("ANY") &&
                        proto.equalsIgnoreCase("All"))
                {
                    anyFilter = true;
                    protoOnlyFilter = false;
                }

                if (aToken.equalsIgnoreCase("Protocol:"))
                {
                    // Protocol: is followed by the protocol name and then the allow/deny word.
                    // baseStr becomes, for example, "2.ip." for the later IP and IPX paths.
                    proto = ruleTokens.nextToken();
                    baseStr = theRuleNum + "." + proto.toLowerCase() + ".";
                    String allowDeny = ruleTokens.nextToken();
                    setChildNode(baseRuleStr + "allowdeny", allowDeny);
                }
                else if (aToken.equalsIgnoreCase("offset"))
                {
                    // The listing is read in this order: offset, the offset, one token, the mask,
                    // the operator, one ignored token, the value. The first operator read is
                    // overwritten.
                    String offset = ruleTokens.nextToken();
                    oper = ruleTokens.nextToken();
                    mask = ruleTokens.nextToken();
                    oper = ruleTokens.nextToken();
                    ruleTokens.nextToken();
                    value = ruleTokens.nextToken();
                    // Each class keeps its own counter starting at 1, so entries are numbered 1,
                    // 2, 3 within ip, ipx and plain generic. formatGenericCommand walks entries in
                    // that same numbering.
                    if (proto.equalsIgnoreCase("IP"))
                    {
                        protoClass = baseRuleStr + "ip.ipgeneric";
                        curGen = ipGenNum++;
                    }
                    else if (proto.equalsIgnoreCase("IPX"))
                    {
                        protoClass = baseRuleStr + "ipx.ipxgeneric";
                        curGen = ipxGenNum++;
                    }
                    else
                    {
                        protoClass = baseRuleStr + "generic";
                        curGen = genNum++;
                    }

                    protoOnlyFilter = false;
                    // The entry is placed before its four values are set, because setChildNode
                    // only reports a missing node and sets nothing.
                    placeGenericKeyNode(protoClass, curGen);
                    setChildNode(protoClass + "." + curGen + ".offset", offset);
                    setChildNode(protoClass + "." + curGen + ".mask", mask);
                    setChildNode(protoClass + "." + curGen + ".operator", oper);
                    setChildNode(protoClass + "." + curGen + ".value", value);
                }

                if (proto.equalsIgnoreCase("IP"))
                {
                    if (aToken.equalsIgnoreCase("DST:"))
                    {
                        // DST:, SRC: and TOS: are each followed by one ignored token, the mask,
                        // another ignored token, and then the address or value.
                        String tempToken = ruleTokens.nextToken();
                        mask = ruleTokens.nextToken();
                        tempToken = ruleTokens.nextToken();
                        value = ruleTokens.nextToken();
                        setChildNode(baseRuleStr + "ip.dst.mask", mask);
                        setChildNode(baseRuleStr + "ip.dst.address", value);
                        protoOnlyFilter = false;
                    }
                    else if (aToken.equalsIgnoreCase("SRC:"))
                    {
                        String tempToken = ruleTokens.nextToken();
                        mask = ruleTokens.nextToken();
                        tempToken = ruleTokens.nextToken();
                        value = ruleTokens.nextToken();
                        setChildNode(baseRuleStr + "ip.src.mask", mask);
                        setChildNode(baseRuleStr + "ip.src.address", value);
                        protoOnlyFilter = false;
                    }
                    else if (aToken.equalsIgnoreCase("TOS:"))
                    {
                        String tempToken = ruleTokens.nextToken();
                        mask = ruleTokens.nextToken();
                        tempToken = ruleTokens.nextToken();
                        value = ruleTokens.nextToken();
                        setChildNode(baseRuleStr + "ip.tos.mask", mask);
                        setChildNode(baseRuleStr + "ip.tos.value", value);
                        protoOnlyFilter = false;
                    }
                    else if (aToken.equalsIgnoreCase("ACK") ||
                             aToken.equalsIgnoreCase("SPORT:") ||
                             aToken.equalsIgnoreCase("DPORT:"))
                    {
                        // give the port stuff to the hash
                        if (aToken.equalsIgnoreCase("ACK"))
                        {
                            setChildNode(baseRuleStr + "ip.tcp.ack", "Enabled");
                            ipproto = "tcp";
                        }
                        else
                        {
                            // Port terms are held under the token as spelled plus OPER or VAL, for
                            // example "SPORT:OPER". They reach the data nodes only if a later
                            // PROTO: names tcp or udp. The lookups use "SPORT:VAL" and
                            // "DPORT:VAL", so the terms only match when the listing spells them in
                            // uppercase.
                            tcpudpHash.put(aToken + "OPER",
                                ruleTokens.nextToken());
                            tcpudpHash.put(aToken + "VAL",
                                ruleTokens.nextToken());
                        }
                        protoOnlyFilter = false;
                    }
                    else if (aToken.equalsIgnoreCase("PROTO:"))
                    {
                        String portval = "";

                        oper = ruleTokens.nextToken();
                        // The protocol is lowercased so that tcp and udp form node paths such as
                        // "2.ip.tcp.sport.value". Any other protocol is stored as given under
                        // proto.number.
                        ipproto = ruleTokens.nextToken().toLowerCase();

                        /* We will check if ipproto is tcp or udp.
                         * Otherwise, follow the standard behavior of making it a numeric
                         * value within ip.
                         */
                        if (ipproto.equals("tcp") || ipproto.equals("udp"))
                        {
                            // note that we have ignored the operator
                            if ((portval = (String)tcpudpHash.get("SPORT:VAL")) !=
                                    null)
                            {
                                setChildNode(baseStr + ipproto + ".sport.operator",
                                    (String)tcpudpHash.get("SPORT:OPER"));
                                setChildNode(baseStr + ipproto + ".sport.value",
                                    portval);
                            }

                            if ((portval = (String)tcpudpHash.get("DPORT:VAL")) !=
                                    null)
                            {
                                setChildNode(baseStr + ipproto + ".dport.operator",
                                    (String)tcpudpHash.get("DPORT:OPER"));
                                setChildNode(baseStr + ipproto + ".dport.value",
                                    portval);
                            }

                            // The table is cleared so the port terms are not applied again by a
                            // later PROTO: in the same rule.
                            tcpudpHash.clear();
                        }
                        else
                        {
                            setChildNode(baseStr + "proto.number", ipproto);
                        }
                    }
                }
                else if (proto.equalsIgnoreCase("IPX"))
                {
                    if (aToken.equalsIgnoreCase("SSOCK:"))
                    {
                        oper = ruleTokens.nextToken();
                        value = ruleTokens.nextToken();
                        setChildNode(baseStr + "ssock.operator", oper);
                        setChildNode(baseStr + "ssock.value", value);
                        protoOnlyFilter = false;
                    }
                    else if (aToken.equalsIgnoreCase("SNET:"))
                    {
                        String tempToken = ruleTokens.nextToken();
                        mask = ruleTokens.nextToken();
                        tempToken = ruleTokens.nextToken();
                        value = ruleTokens.nextToken();
                        setChildNode(baseStr + "snet.mask", mask);
                        setChildNode(baseStr + "snet.network", value);
                        protoOnlyFilter = false;
                    }
                    else if (aToken.equalsIgnoreCase("DSOCK:"))
                    {
                        oper = ruleTokens.nextToken();
                        value = ruleTokens.nextToken();
                        setChildNode(baseStr + "dsock.operator", oper);
                        setChildNode(baseStr + "dsock.value", value);
                        protoOnlyFilter = false;
                    }
                    else if (aToken.equalsIgnoreCase("DNET:"))
                    {
                        String tempToken = ruleTokens.nextToken();
                        mask = ruleTokens.nextToken();
                        tempToken = ruleTokens.nextToken();
                        value = ruleTokens.nextToken();
                        setChildNode(baseStr + "dnet.mask", mask);
                        setChildNode(baseStr + "dnet.network", value);
                        protoOnlyFilter = false;
                    }
                    else if (aToken.equalsIgnoreCase("TYPE:"))
                    {
                        // The TYPE: operator is read only to skip it; just the value is stored.
                        oper = ruleTokens.nextToken();
                        value = ruleTokens.nextToken();
                        setChildNode(baseStr + "type.value", value);
                        protoOnlyFilter = false;
                    }
                }
            }

            // Lastly, I should perform a scan to see if the rule should be carted
            // off to the iponly, ipxonly trays. (According to protoOnlyFilter)
            if (anyFilter)
            {
                setChildNode(baseRuleStr + "any", "Enabled");
            }
            else
            {
                setChildNode(baseRuleStr + "any", "Disabled");
            }

            // protoOnlyFilter stays true only when no criterion and no ANY were seen. A bare
            // "Protocol: IP" rule therefore becomes an ip-only rule.
            if (protoOnlyFilter &&
                    !proto.equals(""))
            {
                if (proto.equalsIgnoreCase("IP"))
                {
                    setChildNode(baseRuleStr + "iponly", "Enabled");
                    setChildNode(baseRuleStr + "ipxonly", "Disabled");
                }
                else if (proto.equalsIgnoreCase("IPX"))
                {
                    setChildNode(baseRuleStr + "iponly", "Disabled");
                    setChildNode(baseRuleStr + "ipxonly", "Enabled");
                }
                else
                {
                    // For any other protocol, iponly and ipxonly are left as they were.
                    Debug.report(
                        "Warning: Filter Rule KeyNode bad proto only parameter");
                }
            }
            else
            {
                setChildNode(baseRuleStr + "iponly", "Disabled");
                setChildNode(baseRuleStr + "ipxonly", "Disabled");
            }

            theRuleNum++;
        }
    }

    /**
     * This method launches a request of the indicated ProtocolGenericFact node
     * to have it create and place a new keynode within. This is because there
     * is a unique situation that has a protocol nested one level deep that is a generic.
     *
     * @param protoClass String packaged name of the protocol class
     * @param num Integer number of the KeyNode we want to place
     */
    private void placeGenericKeyNode(String protoClass, int num)
    {
        // The factory type is chosen by path suffix, and the node found must be of that class or
        // the cast throws.
        Node childNode = getNodeRef(new StringBuffer(protoClass));

        // an embedded generic protocol has its own generic protocol factory node
        if (protoClass.endsWith("ip.ipgeneric"))
        {
            ((FilterRuleIPGenericFact)childNode).placeKeyNode("" + num);
        }
        else if (protoClass.endsWith("ipx.ipxgeneric"))
        {
            ((FilterRuleIPXGenericFact)childNode).placeKeyNode("" + num);
        }
        else // it is the regular boring generic(e.g. all, generic stuff)
        {
            ((FilterRuleGenericFact)childNode).placeKeyNode("" + num);
        }
    }

    /**
     * Convienece method to set the value of a child Node below.
     *
     * @param nodeSpec String name of the node that we are trying to set
     * @param nodeValue String value I want to set. Presumably the node is a dataNode
     */
    private void setChildNode(String nodeSpec, String nodeValue)
    {
        Node childNode;

        childNode = getNodeRef(new StringBuffer(nodeSpec));
        // A missing node is only reported. A node that is not a DataNode throws
        // ClassCastException.
        if (childNode == null)
        {
            Debug.report("Attempt to set to null node!");
        }
        else
        {
            ((DataNode)childNode).setValue(nodeValue);
        }
    }

    private void clearIPDataNodes(int ruleNumber)
    {
        // The paths cover every IP field that customLocalToServer reads for the rule, for example
        // "3.ip.dst.mask".
        String baseStr = ruleNumber + ".ip";
        setChildNode(baseStr + ".dst.mask", Server.NO_VALUE);
        setChildNode(baseStr + ".dst.address", Server.NO_VALUE);
        setChildNode(baseStr + ".src.mask", Server.NO_VALUE);
        setChildNode(baseStr + ".src.address", Server.NO_VALUE);
        setChildNode(baseStr + ".tos.mask", Server.NO_VALUE);
        setChildNode(baseStr + ".tos.value", Server.NO_VALUE);
        setChildNode(baseStr + ".proto.number", Server.NO_VALUE);
        setChildNode(baseStr + ".tcp.sport.operator", Server.NO_VALUE);
        setChildNode(baseStr + ".tcp.sport.value", Server.NO_VALUE);
        setChildNode(baseStr + ".tcp.dport.operator", Server.NO_VALUE);
        setChildNode(baseStr + ".tcp.dport.value", Server.NO_VALUE);
        setChildNode(baseStr + ".udp.sport.operator", Server.NO_VALUE);
        setChildNode(baseStr + ".udp.sport.value", Server.NO_VALUE);
        setChildNode(baseStr + ".udp.dport.operator", Server.NO_VALUE);
        setChildNode(baseStr + ".udp.dport.value", Server.NO_VALUE);
        setChildNode(baseStr + ".tcp.ack", Server.NO_VALUE);
    }

    private void clearIPXDataNodes(int ruleNumber)
    {
        String baseStr = ruleNumber + ".ipx";
        setChildNode(baseStr + ".ssock.operator", Server.NO_VALUE);
        setChildNode(baseStr + ".ssock.value", Server.NO_VALUE);
        setChildNode(baseStr + ".dsock.operator", Server.NO_VALUE);
        setChildNode(baseStr + ".dsock.value", Server.NO_VALUE);
        setChildNode(baseStr + ".snet.mask", Server.NO_VALUE);
        setChildNode(baseStr + ".snet.network", Server.NO_VALUE);
        setChildNode(baseStr + ".dnet.mask", Server.NO_VALUE);
        setChildNode(baseStr + ".dnet.network", Server.NO_VALUE);
        setChildNode(baseStr + ".type.value", Server.NO_VALUE);
    }

    /**
     * Another convienence method. This method reads every IP data node of
     * the rule; the values themselves are not used.
     */
    private void visitIPDataNodes(int ruleNumber)
    {
        String baseStr = ruleNumber + ".ip";
        String junk = getChildValue(baseStr + ".dst.mask");
        junk = getChildValue(baseStr + ".dst.address");
        junk = getChildValue(baseStr + ".src.mask");
        junk = getChildValue(baseStr + ".src.address");
        junk = getChildValue(baseStr + ".tos.mask");
        junk = getChildValue(baseStr + ".tos.value");
        junk = getChildValue(baseStr + ".proto.number");
        junk = getChildValue(baseStr + ".tcp.sport.operator");
        junk = getChildValue(baseStr + ".tcp.sport.value");
        junk = getChildValue(baseStr + ".tcp.dport.operator");
        junk = getChildValue(baseStr + ".tcp.dport.value");
        junk = getChildValue(baseStr + ".udp.sport.operator");
        junk = getChildValue(baseStr + ".udp.sport.value");
        junk = getChildValue(baseStr + ".udp.dport.operator");
        junk = getChildValue(baseStr + ".udp.dport.value");
        junk = getChildValue(baseStr + ".tcp.ack");
    }

    private void visitIPXDataNodes(int ruleNumber)
    {
        String baseStr = ruleNumber + ".ipx";
        String junk = getChildValue(baseStr + ".ssock.operator");
        junk = getChildValue(baseStr + ".ssock.value");
        junk = getChildValue(baseStr + ".dsock.operator");
        junk = getChildValue(baseStr + ".dsock.value");
        junk = getChildValue(baseStr + ".snet.mask");
        junk = getChildValue(baseStr + ".snet.network");
        junk = getChildValue(baseStr + ".dnet.mask");
        junk = getChildValue(baseStr + ".dnet.network");
        junk = getChildValue(baseStr + ".type.value");
    }
}
