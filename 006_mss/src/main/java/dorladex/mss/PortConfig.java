/*
 * Holds the six serial settings of a port as strings, in the form the page shows them. The
 * constructor only stores them, and the fields are open to the package for reading and changing.
 */
package dorladex.mss;

/**
 * The serial settings chosen for a port in the port setup dialog (PortSetupWrapper), as the basic
 * port setup page shows and sends them.
 */
class PortConfig
{
	String speed;
	String flowControl;
	String access;
	String parity;
	String characterSize;
	String stopBits;

	PortConfig(String speed, String flowControl, String access, String parity, String characterSize,
			String stopBits)
	{
		this.speed = speed;
		this.flowControl = flowControl;
		this.access = access;
		this.parity = parity;
		this.characterSize = characterSize;
		this.stopBits = stopBits;
	}
}
