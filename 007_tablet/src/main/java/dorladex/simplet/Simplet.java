/*
 * Sets up the picture manager, then opens the gsauce window with this object as its client and the
 * CompanyLogo image. The picture manager must exist before getImage is called.
 */
package dorladex.simplet;

import dorladex.dorladex.Bitmap;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;
import dorladex.dorladex.SimpleGsauceWindow;

/**
 * The camera front end that MainClass.simpletMain starts: the gsauce IP address configuration
 * window (SimpleGsauceWindow). When that window is done it asks this client to start over, and
 * the program ends.
 */
public class Simplet implements WaitForClient
{
	public static void main(String[] args) throws NoSuchImageException
	{
		Script.pictureManager = new PictureManager("");
		new SimpleGsauceWindow(new Simplet(), null, null, new Bitmap(Script.pictureManager.getImage("CompanyLogo")));
	}

	public void restartClient(boolean restart)
	{
		// Ends the program whatever the restart flag says.
		System.exit(0);
	}
}
