/*
 * Menu page that opens the statistics view with a title line and two icon buttons. buttonClicked
 * turns a click on either button into a switch, by page name, to the summary or bandwidth page.
 * The page has no inputs, so validation always passes and generating configuration or setting
 * defaults does nothing.
 */
package dorladex.lrs;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;

import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.MenuPage;

/**
 * First page of the LRS statistics: offers the port summary and the port bandwidth pages.
 */
public final class StatsMainPage extends MenuPage
{
	public void layoutMenuPage()
	{
		Panel titlePanel = new Panel();
		titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		Label prompt = new Label("Click on one of the following buttons to select " +
			"a statistics page.", Label.LEFT);
		prompt.setFont(new Font("Helvetica", Font.PLAIN, 14));
		titlePanel.add(prompt);
		addTitle(titlePanel);

		try
		{
			// The summary button's help text names the script's family. A failure while creating
			// either button ends the layout with an IllegalArgumentException that names the
			// exception and this class.
			summaryBTN = new IconButton("Port Summary", 4L, "StatisticsBM",
				"See the traffic counters and the state of each serial port\nof this " +
				script.getFamily() + ", and zero a port's counters.");
			bandwidthBTN = new IconButton("Port Bandwidth", 4L, "StatisticsBM",
				"Watch a graph of the bytes per second of the chosen serial ports.");
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(e + " in " + getClass().getName());
		}

		Font buttonFont = new Font("Helvetica", Font.PLAIN, 12);
		summaryBTN.setFont(buttonFont);
		bandwidthBTN.setFont(buttonFont);
		addButton(summaryBTN);
		addButton(bandwidthBTN);
	}

	public void buttonClicked(Object target, String name)
	{
		// Clicks are matched by identity against the stored buttons, and any other target is
		// ignored.
		if (target == summaryBTN)
		{
			Debug.report("FLOW", 6, "Switch to the port summary");
			changeStatisticsPage("StatsPortSummaryPage");
		}
		else if (target == bandwidthBTN)
		{
			Debug.report("FLOW", 6, "Switch to the port bandwidth graph");
			changeStatisticsPage("StatsPortBandwidthPage");
		}
	}

	public String getDisplayName()
	{
		return "Statistics";
	}

	public boolean validateInputs()
	{
		return true;
	}

	public void generateConfiguration()
	{
	}

	public void setDefaults()
	{
	}

	IconButton summaryBTN;
	IconButton bandwidthBTN;
}
