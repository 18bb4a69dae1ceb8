/*
 * Builds a menu page with a title line and two icon buttons. A click switches the statistics view
 * to the port or server monitor page, named by its class name. The page has no inputs, so
 * validation always passes and there is nothing to load or send.
 */
package dorladex.mss;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;

import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.MenuPage;

/**
 * First page of the MSS statistics: offers the port and the server monitor pages.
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
			// The help text names the unit's family as the script reports it.
			portBTN = new IconButton("Port Monitor", 4L, "StatisticsBM",
				"Watch the error and traffic counters of the serial port(s)\nof this " +
				script.getFamily() + ".");
			serverBTN = new IconButton("Server Monitor", 4L, "StatisticsBM",
				"Watch the network counters of this " + script.getFamily() + ".");
		}
		catch (Exception e)
		{
			// Any failure building the buttons is rethrown unchecked with this class's name. The
			// buttons are needed below, and layoutMenuPage declares no checked exceptions.
			throw new IllegalArgumentException(e + " in " + getClass().getName());
		}

		Font buttonFont = new Font("Helvetica", Font.PLAIN, 12);
		portBTN.setFont(buttonFont);
		serverBTN.setFont(buttonFont);
		addButton(portBTN);
		addButton(serverBTN);
	}

	public void buttonClicked(Object target, String name)
	{
		// Clicks are matched by identity against the two buttons; clicks from any other target are
		// ignored.
		if (target == portBTN)
		{
			Debug.report("FLOW", 6, "Switch to the port monitor");
			changeStatisticsPage("StatsPortMonitorPage");
		}
		else if (target == serverBTN)
		{
			Debug.report("FLOW", 6, "Switch to the server monitor");
			changeStatisticsPage("StatsServerMonitorPage");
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

	private IconButton portBTN;
	private IconButton serverBTN;
}
