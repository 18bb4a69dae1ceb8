/*
 * Represents one SNMP community and turns its name and access child into device commands.
 * purgeCommand gives "clear" or "purge" and createCommand gives "set" or "def", depending on the
 * set flag.
 */
package dorladex.lrs.server;

import dorladex.dorladex.server.NamedKeyNode;

public class SNMPNKN extends NamedKeyNode {
    public SNMPNKN() {}

    public void addChildren() {
	addChildDataNode("access",null,null,0);
    }

    /**
     * set true gives clear snmp "public" for a community named public; false gives purge snmp
     * "public".
     */
    public String purgeCommand(boolean set) {
	String res;

	if (set){
	    res = "clear";
        } else {
	    res = "purge";
        }
	res += " snmp \"" + name + "\"";
	return res;
    }

    /**
     * For name public with access read and set false, this returns def snmp community "public"
     * access read.
     */
    public String createCommand(boolean set) {
	String access = getChildValue("access");
	String res;
	if (set) {
	    res = "set";
        } else {
	    res = "def";
        }
	res += " snmp community \"" + name + "\" access " + access;
	return res;
    }

    /**
     * Both return false; access has no command template of its own and reaches the server only
     * inside createCommand's text.
     */
    public boolean callChildrenLocalToServer() { return false; }
    public boolean getValuesFromServer() { return false; }
}
