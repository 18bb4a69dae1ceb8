/*
 * Lets a window report whether it is in front and mark itself as the front one.
 */
package dorladex.dorladex;

/**
 * A window that knows whether it is the front-most window of the program.
 */
public interface TracksIfFrontMost
{
	public boolean isFrontMost();

	public void setFrontMost();
}
