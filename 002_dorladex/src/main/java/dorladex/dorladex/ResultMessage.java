/*
 * Holds one command with its result text and error flag; handled starts false and is public for
 * callers to set.
 */
package dorladex.dorladex;

public class ResultMessage
{
    public boolean handled, error;
    public String command, result;

	public ResultMessage(String command, String result, boolean error)
	{
		this.command = command;
		this.result = result;
		this.error = error;
        handled = false;
	}

	@Override
    public String toString()
	{
		return "["+command+"] ==> ["+result+"] error = "+error+" / handled = "+handled;
	}
}
