package dorladex.lrs.server;

import dorladex.dorladex.server.NamedKeyNode;

public class AppleRouteNKN extends NamedKeyNode {
    public void addChildren() {
	addChildDataNode("site", null, null, 0);
	addChildDataNode("metric", null, null, 0);
        // the network numbers are part of the name, so there's no
        // "network" child.
    }

    public boolean getValuesFromServer() {
	// the name contains everything we care about -- so don't get anything from server
	return false;
    }

    /**
     * "100-200|Sales" gives "purge appletalk route net 100", or "clear ..." when deleteCurrent is
     * true. Only the low network number is used.
     */
    public String purgeCommand(boolean deleteCurrent) {
	String res = new String();

	if (deleteCurrent) res += "clear ";
	else res += "purge ";

	// the name is the low network number, optionally a dash and the high
	// network number, then a '|' and the zone.

	int i = name.indexOf('-');
	// without a high network number, the low one ends at the '|'.
	if (i == -1)
	    i = name.indexOf('|');
	
	res += "appletalk route net " + name.substring(0, i);

	return res;
    }

    public boolean callChildrenLocalToServer() {
        return false;
    }

    /**
     * Names are expected to contain '|'. "100-200|Sales" with site "hq", metric 2 and sendSets
     * false gives: def appletalk route "Sales" "hq" 2 100 200.
     */
    public String createCommand(boolean sendSets) {
	String res = new String();

	if (sendSets) res += "set ";
	else res += "def ";

	String site = getChildValue("site");
	String metric = getChildValue("metric");
	String lownum, highnum, zone;

	// the name is the low network number, optionally a dash and the high
	// network number, then a '|' and the zone.

	int i = name.indexOf('-');
	int j;
	// without a high network number, the low one ends at the '|'.
	if (i == -1) {
	    j = name.indexOf('|');
	    lownum = name.substring(0, j);
	    highnum = null;
	}
	else {
	    lownum = name.substring(0, i);
	    j = name.indexOf('|');
	    highnum = name.substring(i+1, j);
	}
	zone = name.substring(j+1);

	res += "appletalk route \"" + zone + "\" \"" + site  + "\" " + metric
	    + " " + lownum;
	if (highnum != null)
	    res += " " + highnum;

	return res;
    }
}
