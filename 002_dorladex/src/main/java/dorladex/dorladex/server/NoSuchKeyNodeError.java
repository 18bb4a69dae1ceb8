/*
 * Extends Error, so no method has to declare or catch it.
 */
package dorladex.dorladex.server;

/**
 * Thrown when a node spec names a key node that does not exist.
 */
public class NoSuchKeyNodeError extends Error
{
	public NoSuchKeyNodeError()
	{
		super();
	}

	public NoSuchKeyNodeError(String name)
	{
		super(name);
	}
}
