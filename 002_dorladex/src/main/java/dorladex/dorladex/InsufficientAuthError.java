/*
 * An Error, so it is unchecked and passes through catch blocks that catch only Exception.
 */
package dorladex.dorladex;

/**
 * Thrown when a connection is used below the access level the call needs (for example before
 * the login, or when the identity of the unit was never read).
 */
public class InsufficientAuthError extends Error
{
	public InsufficientAuthError(String msg)
	{
		super(msg);
	}
}
