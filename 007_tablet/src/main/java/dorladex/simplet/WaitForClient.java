/*
 * A single callback by which the window tells its client it has finished.
 */
package dorladex.simplet;

/**
 * The client a SimpleGsauceWindow works for; it is asked to start over when the window is done.
 */
public interface WaitForClient
{
	public void restartClient(boolean restart);
}
