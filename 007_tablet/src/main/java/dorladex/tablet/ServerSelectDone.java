/*
 * A single callback that receives the dialog itself, so one listener can tell several dialogs
 * apart.
 */
package dorladex.tablet;

/**
 * Told when a ServerSelectDialog closes: the server and base help URL chosen, or cancelled.
 */
public interface ServerSelectDone
{
	public void serverSelected(ServerSelectDialog dlg, boolean cancelled, String serverName,
				   String baseHelpURL);
}
