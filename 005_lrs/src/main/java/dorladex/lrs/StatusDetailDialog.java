/*
 * Window that shows a running site test and carries the user's stop request back to it. The test
 * side adds status lines through appendInfo and raw lines through append, polls isStopped, and
 * calls notifyClose when it is done. This class handles the stop button, the details toggle and
 * closing the window. stopped is volatile because window events write it while isStopped may be
 * read from another thread.
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import dorladex.dorladex.ColoredListPanel;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;

/**
 * Window of a running site test: an explanation, the status messages (a "1|" prefix shows a
 * message as an error, "0|" or none as normal), and the raw log behind "Show Details". "Stop
 * Test" asks the test to stop; once the test has ended (notifyClose) the button closes the window.
 */
class StatusDetailDialog extends Frame implements ActionListener
{
	private Script script;
	private ColoredListPanel info;
	private TextArea details;
	private Panel center;
	private Button stopBTN, detailsBTN;
	private volatile boolean stopped = false;
	/**
	 * Set only by notifyClose; it decides whether the stop button closes the window or only asks
	 * the test to stop.
	 */
	private boolean finished = false;

	public StatusDetailDialog(String title, String text, Script script)
	{
		super(title);
		this.script = script;
		setBackground(Script.getBackgroundColor());
		setLayout(new BorderLayout());
		add("North", new LinkLabel(text, 5, 5, 0));

		info = new ColoredListPanel(8, 60);
		// The log area is built now but added to the layout only when details are shown, so append
		// fills it even while it is hidden.
		details = new TextArea(10, 80);
		details.setEditable(false);
		center = new Panel();
		center.setLayout(new BorderLayout());
		center.add("Center", info);
		add("Center", center);

		stopBTN = new Button("Stop Test");
		detailsBTN = new Button("Show Details");
		stopBTN.addActionListener(this);
		detailsBTN.addActionListener(this);
		Panel buttons = new Panel();
		buttons.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
		buttons.add(stopBTN);
		buttons.add(detailsBTN);
		add("South", buttons);

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Closing the window also asks the test to stop, whether or not it has ended.
				stopped = true;
				dispose();
			}
		});
		pack();
	}

	public boolean isStopped()
	{
		return stopped;
	}

	/**
	 * A raw log line, for the details view.
	 */
	public void append(String line)
	{
		details.append(line + "\n");
	}

	public void appendInfo(String text)
	{
		Color c = Color.black;
		// For example, "1|Line down" shows Line down in red, "0|Ok" shows Ok in black, and text
		// without a prefix is shown in black unchanged.
		if (text.startsWith("1|"))
			c = Color.red;
		if (text.startsWith("0|") || text.startsWith("1|"))
			text = text.substring(2);
		info.setForegroundColor(c);
		info.addString(text);
	}

	/**
	 * The test has ended: the stop button now closes the window.
	 */
	public void notifyClose()
	{
		finished = true;
		stopBTN.setLabel("Close");
		stopBTN.setEnabled(true);
	}

	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == stopBTN)
		{
			// Before the test ends, the button is disabled after one press so the stop request is
			// made once; notifyClose enables it again as Close.
			stopped = true;
			if (finished)
				dispose();
			else
				stopBTN.setEnabled(false);
		}
		else if (evt.getSource() == detailsBTN)
		{
			// The log area has a parent only while it is shown, so no parent means it is hidden.
			// pack then resizes the window to fit.
			boolean show = details.getParent() == null;
			if (show)
				center.add("South", details);
			else
				center.remove(details);
			detailsBTN.setLabel(show ? "Hide Details" : "Show Details");
			pack();
		}
	}
}
