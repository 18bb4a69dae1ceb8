/*
 * Only declares the callbacks; callers decide the thread and the meaning of non-zero error codes.
 */
package dorladex.dorladex.ipdiscovery;

/**
 * Receives the results of a network discovery: each server found, then the end of the search
 * (errorCode 0 when it ended normally).
 */
public interface DiscoveryInterface
{
	public void reportServer(String server, String value);

	public void searchComplete(int errorCode, String errorMessage);
}
