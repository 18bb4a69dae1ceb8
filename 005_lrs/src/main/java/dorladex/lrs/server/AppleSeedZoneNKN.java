package dorladex.lrs.server;

import dorladex.dorladex.server.NamedKeyNode;

public class AppleSeedZoneNKN extends NamedKeyNode {
    public void addChildren() {
	// name is the zone name, that's all we care about.
    }

    /**
     * No clear command is made for a current delete. Zone commands themselves are sent by
     * AppleSeedCN's batch, since createCommand gives null.
     */
    public String purgeCommand(boolean deleteCurrent) {
	if (deleteCurrent)
	    return null;
	String res = new String();
	res += "purge ";

	res += "site " + name;

	return res;
    }
	
    public String createCommand(boolean sendSets) {
	return null;
    }
    
    public boolean callChildrenLocalToServer() {
	return true;
    }

    public boolean getValuesFromServer() {
	// none of the seed zones have useful information other than their
	// name
	return false;
    }
}
