/*
 * Lets the reload code report progress through one call, whatever displays it.
 */
package dorladex.dorladex;

/**
 * Receives the progress reports of a firmware reload; the code says what happened and the
 * message names the unit (for some codes "<value>,<address>").
 */
public interface StatusIface
{
	public void report(int code, String message);
}
