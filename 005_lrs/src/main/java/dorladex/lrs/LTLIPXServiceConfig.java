/*
 * Holds an IPX service of the LAN-to-LAN wizard.
 */
package dorladex.lrs;

/**
 * An IPX service reached through the wizard's site: name, type, network, node and socket.
 */
class LTLIPXServiceConfig
{
	public String service;
	public String type;
	public String network;
	public String nodeID;
	public String socket;
	public boolean cancelled;

	/**
	 * The parameter order is service, network, type, while ServiceSetupDialog takes service, type,
	 * network.
	 */
	public LTLIPXServiceConfig(String service, String network, String type, String nodeID,
		String socket)
	{
		this.service = service;
		this.network = network;
		this.type = type;
		this.nodeID = nodeID;
		this.socket = socket;
	}
}
