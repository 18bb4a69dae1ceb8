/*
 * A checked exception, with or without a message, that stands for demo mode in place of a device
 * answer.
 */
package dorladex.dorladex;

/**
 * Thrown by the device link when the session runs in demo mode, so that there is no device to
 * ask; callers then fill in sample values.
 */
public class InDemoModeException extends Exception
{
	public InDemoModeException()
	{
		super();
	}

	public InDemoModeException(String msg)
	{
		super(msg);
	}
}
