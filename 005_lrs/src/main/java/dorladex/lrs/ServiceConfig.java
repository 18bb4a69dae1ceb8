/*
 * Carries one IPX static service between the caller and ServiceSetupDialog. All values are kept as
 * strings, as typed or looked up; hops may be null, and cancelled marks a dialog closed without
 * OK.
 */
package dorladex.lrs;

/**
 * An IPX static service: name, type, network, node, socket and hops.
 */
class ServiceConfig
{
	public String name;
	public String type;
	public String network;
	public String nodeID;
	public String socket;
	public String hops;
	public boolean cancelled;

	public ServiceConfig(String name, String type, String network, String nodeID, String socket,
		String hops)
	{
		this.name = name;
		this.type = type;
		this.network = network;
		this.nodeID = nodeID;
		this.socket = socket;
		this.hops = hops;
	}
}
