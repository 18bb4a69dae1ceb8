package dorladex.lrs.server;

import dorladex.dorladex.server.KeyNode;

public class AccessTimeKN extends KeyNode {
    public void addChildren() {
	addChildDataNode("start day", null, null, 1);
	addChildDataNode("start time", null, null, 1);
	addChildDataNode("end day", null, null, 1);
	addChildDataNode("end time", null, null, 1);
    }

    public boolean getValuesFromServer() {
	// since all add/deletes are handled through the factory,
	// we can consider the days and times always 'from' the
	// server.
	return false;
    }

    /**
     * Gives "site "<site>" time add <start day> <start time> <end day> <end time>". The caller
     * adds the "def " prefix.
     */
    protected String getCommandString() {
	String res = new String("site \"" + keyNames[0] + "\" time add ");

	res += getChildValue("start day") + " ";
	res += getChildValue("start time") + " ";
	res += getChildValue("end day") + " ";
	res += getChildValue("end time");

	return res;
    }
}
