/*
 * A plain holder filled by ChatDialog: the three strings as entered, a timeout of "N/A" for fail
 * lines, and cancelled set when the dialog closed without a valid OK.
 */
package dorladex.lrs;

/**
 * One line of a site's chat script: its timeout, its command (send, expect, ...) and the string.
 */
class ChatConfig
{
	public String timeout;
	public String command;
	public String argument;
	public boolean cancelled;

	public ChatConfig(String timeout, String command, String argument)
	{
		this.timeout = timeout;
		this.command = command;
		this.argument = argument;
	}
}
