/*
 * Declares callbacks only; the status codes passed to bootPStatus are defined by the BootPServer,
 * not here.
 */
package dorladex.dorladex.bootp;

/**
 * The window a BootPServer works for: it is told each status, asked whether the user cancelled,
 * and told the address the unit is found with.
 */
public interface BootPClient
{
	public void bootPStatus(int status);

	public boolean cancelled();

	public void setNewIP(String newIP, String addressFound);
}
