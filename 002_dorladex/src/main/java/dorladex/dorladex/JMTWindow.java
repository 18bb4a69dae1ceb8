/*
 * Building the window is all that is needed to show it: the constructor lays it out, sizes it to
 * 300 by 120, centres it and makes it visible, and a window listener disposes it when it is
 * closed. Nothing else refers to it afterwards.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The small hidden window that Script.easterEgg opens (type "blockheads" in Maintenance's Find
 * field): the application's name and version, centred on the screen; closing it disposes it.
 */
class JMTWindow extends Frame
{

	JMTWindow()
	{
		super(Script.getApplicationName());
		setLayout(new BorderLayout());
		setBackground(Script.getBackgroundColor());
		add("Center", new Label(Script.getApplicationName() + " " + Script.getDorlaDexVersion(),
								Label.CENTER));
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});
		setSize(300, 120);
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
