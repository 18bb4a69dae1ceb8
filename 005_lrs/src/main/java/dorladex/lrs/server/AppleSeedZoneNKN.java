package dorladex.lrs.server;

import dorladex.dorladex.server.NamedKeyNode;

public class AppleSeedZoneNKN extends NamedKeyNode {
    public void addChildren() {
	// name is the zone name, that's all we care about.
    }

    /**
     * Purges the zone from the seed zones, quoted as AppleSeedCN defines it. No clear command is
     * made for a current delete. Zone commands themselves are sent by AppleSeedCN's batch, since
     * createCommand gives null.
     */
    public String purgeCommand(boolean deleteCurrent) {
	if (deleteCurrent)
	    return null;
	return "purge appletalk ethernet seed zone \"" + name + "\"";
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
