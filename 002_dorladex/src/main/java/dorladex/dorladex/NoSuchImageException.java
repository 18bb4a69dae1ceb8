/*
 * Exception for a named image that cannot be found.
 */
package dorladex.dorladex;

public class NoSuchImageException extends Exception
{
	public NoSuchImageException()
	{
	}
	
	public NoSuchImageException(String name)
	{
		super("No such image \"" + name + "\" found");
	}
}
