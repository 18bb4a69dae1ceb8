package dorladex.eps.server;

import dorladex.dorladex.server.NamedKeyNode;
import dorladex.dorladex.server.Node;

/**
 * Represents one port for which a service is enabled.
 * The purgeCommand and createCommand methods disable or enable the service on that port.
 */
public class ServicePortNKN
extends NamedKeyNode
{

	public void addChildren() {
	}

	public boolean getValuesFromServer()
	{
	    // Nothing to read from the server for a single port.
	    return true;
	}

	public String purgeCommand(boolean instant) {
		// actualPortNum is the server port number set by the factory, or -1 until then. Removing
		// this node disables the service on the port; it does not clear the service.
		String res = " service \"" + keyNames[0] + "\" port " + actualPortNum + " disabled";
		if (instant) {
			return "set" + res;
		} else {
			return "def" + res;
		}
	}

	public boolean callChildrenLocalToServer() { return false; }

	public String createCommand(boolean instant) {
		String res = " service \"" + keyNames[0] + "\" port " + actualPortNum + " enabled";
		if (instant) {
			return "set" + res;
		} else {
			return "def" + res;
		}
	}

	int actualPortNum = -1;	//-1 if not set.

} /* end of class ServicePortNKN */
