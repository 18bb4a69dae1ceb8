package dorladex.tablet;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import dorladex.dorladex.Patch;
import dorladex.dorladex.Preferences;
import dorladex.dorladex.Script;

/**
 * TabletFrame is the Frame window for the application. It is simply a window
 * for an embedded Tablet.
 *
 */

class TabletFrame extends Frame {
	private Tablet		tablet;

	public TabletFrame(	boolean console
					) {
		super(Script.getApplicationName() + " (" + Version.value +
			  Patch.getVersion() + ")");

		setLayout(new BorderLayout());
		tablet = new Tablet(console);

		Preferences prefs = tablet.getPreferences();
		// Window bounds are saved under this class name; null means none have been saved yet.
		Rectangle rect = prefs.getWindowAttributes(this.getClass().getName());
		setBackground(Script.getBackgroundColor());

		// First time init by user
		// 1. position screen in middle of screen
		// 2. set the size
		if (rect == null) {
			Dimension screen =
				Toolkit.getDefaultToolkit().getScreenSize();
			// Default 470x340, shrunk to fit the screen and centred. On a 1024x768 screen it is
			// placed at x=277, y=214.
			int w = 470;
			int h = 340;
			if (screen.width < w) {
				w = screen.width;
			}
			if (screen.height < h) {
				h = screen.height;
			}
			int x = (screen.width - w) / 2;
			int y = (screen.height - h) / 2;
			setSize(w, h);
			setLocation(x, y);
		}
		// Previous settings saved to disk and now read in
		else {
			setBounds(rect.x, rect.y, rect.width, rect.height);
		}
		add("Center", tablet);
		// init then start, as in the applet lifecycle, before the frame is shown.
		tablet.init();
		((Applet) tablet).start();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				close();
			}
		});

		setVisible(true);
		this.toFront();
	}

	public boolean close() {
	// Sync runs before stop and destroy so that state is written while the tablet is still live.
	// System.exit never returns, so the return below is not reached.
	tablet.sync();
	((Applet) tablet).stop();
	((Applet) tablet).destroy();
	setVisible(false);
	this.dispose();
	System.exit(0);	
	return true;
	}
}
