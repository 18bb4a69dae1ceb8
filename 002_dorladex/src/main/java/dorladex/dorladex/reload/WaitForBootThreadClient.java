/*
 * One-method callback, run on whichever thread the WaitForBootThread calls from.
 */
package dorladex.dorladex.reload;

/**
 * Told by a WaitForBootThread when the server it waits for is up again.
 */
public interface WaitForBootThreadClient
{
	public void serverIsUp();
}
