/*
 * Builds the site Access Time page around a ClockGrid and its legend and four buttons, and moves
 * access settings between that grid and server keys under "site.<name>.time". setDefaults loads
 * the default access and every stored range into the grid, and generateConfiguration writes them
 * back with ranges numbered from 1. buttonClicked passes the four buttons' presses on to the grid.
 * layoutPage must run first, because it is the only place cg and the buttons are created.
 */
package dorladex.lrs;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.server.NoSuchKeyNodeError;

public final class MaintSTEAccessTab extends MaintSTEAdvBaseTab 
{
    /**
     * Created only in layoutPage; setDefaults, generateConfiguration and buttonClicked all
     * dereference it.
     */
    private ClockGrid cg;
    private Button denyBTN, permitBTN, denyAllBTN, permitALLBTN;
    private Canvas legend;

    public String getDisplayName() 
	{
		return "Access Time";
    }

    public void layoutPage() 
	{
		LinkLabel primaryPrompt = new LinkLabel("Site " + getSiteName() + 
												" Access Times", 5, 5, 0);
		primaryPrompt.setFont(new Font("Helvetica", Font.BOLD, 14));

		cg = new ClockGrid();
		// The buttons and legend come from the grid itself, and buttonClicked matches presses
		// against these same references.
		denyBTN = cg.denyBTN();
		permitBTN = cg.permitBTN();
		denyAllBTN = cg.denyAllBTN();
		permitALLBTN = cg.permitALLBTN();
		legend = cg.Legend();
	
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);

		c.ipady = 2;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(primaryPrompt, c);
		add(primaryPrompt);

		LinkLabel prompt = new LinkLabel(
			"Configure when outgoing connections are allowed to this site " +
			"(<AccessTimes|Site Access Times>) by highlighting\n" +
			"portions of the grid with the mouse and then clicking the " +
			"Permit or Deny button.", 5, 10, 0);

		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(prompt, c);
		add(prompt);

		Panel p = new Panel();
		p.setLayout(new GridLayout(5,1));
		p.add(permitBTN);
		p.add(denyBTN);
		p.add(permitALLBTN);
		p.add(denyAllBTN);

		// A width of 1 keeps the button panel in the same row as the grid, which then takes
		// REMAINDER and ends that row.
		c.gridwidth = 1;
		gridbag.setConstraints(p, c);
		add(p);

		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(cg, c);
		add(cg);

		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(legend, c);
		add(legend);
    }

    public boolean validateInputs() {
		return true;
    }

    public void generateConfiguration() 
	{
        Debug.report("Generating config for SiteMaintAccessTime");
		String siteName = server.getItemFromDatabase(dbSiteNameKey);
		String baseSpec = "site." + siteName + ".time.";
	
		// Default access time.
		String access = cg.getDefault();
		// Any casing of "Enabled" is stored as "Enabled"; every other value becomes "Disabled".
		if (access.equalsIgnoreCase("Enabled"))
			access = "Enabled"; 
		else access = "Disabled";
		server.set(baseSpec + ".default access", access);

		// Access times.
		Vector ranges = cg.getRanges();
		for (int i = 0; i < ranges.size(); i++) 
		{
		    String[] range = (String[])ranges.elementAt(i);
		    // Ranges are numbered i + 1, so the first element is written under range.1 and the
		    // third under range.3.
		    server.set(baseSpec + ".range." + (i + 1) + ".start day", 
				       range[0]);
		    server.set(baseSpec + ".range." + (i + 1) + ".start time", 
				       range[1]);
		    server.set(baseSpec + ".range." + (i + 1) + ".end day", 
				       range[2]);
		    server.set(baseSpec + ".range." + (i + 1) + ".end time", 
				       range[3]);
		    Debug.report("Range " + (i + 1) + ": " + range[0] + " " +
				         range[1] + " to " + range[2] + " " + range[3]);
		}
    }

    public void setDefaults() 
	{
		String siteName = server.getItemFromDatabase(dbSiteNameKey);
	
		// With no site name in the database, the grid is left as it is.
		if (siteName == null)
			return;
		
		try {
			String baseSpec = "site." + siteName + ".time.";

	    	String timeDefault = (String)server.get(baseSpec + ".default access");
		    cg.setDefault(timeDefault);

			// fill in ranges
			String keys[] = (String[])(server.listChildren("site." + siteName +
							       ".time.range"));
			baseSpec = baseSpec + "range.";
			for (int i = 0; i < keys.length; i++) 
			{
	    		String startDay = (String)(server.get(baseSpec + keys[i] +
							       ".start day"));
			    String startTime = (String)(server.get(baseSpec + keys[i] +
							       ".start time"));
    			String endDay = (String)(server.get(baseSpec + keys[i] +
							       ".end day"));
			    String endTime = (String)(server.get(baseSpec + keys[i] +
							       ".end time"));
			    cg.setRange(startDay, startTime, endDay, endTime);
			}
		} catch (NoSuchKeyNodeError nsne) {
		}
    }

    public void buttonClicked(Object target, String name) 
	{
		// Matches by reference: deny passes true, permit passes false, and the two "all" buttons
		// set or clear the whole grid.
		if (target == denyBTN)
		    cg.setHighlighted(true);
		else if (target == permitBTN)
		    cg.setHighlighted(false);
		else if (target == denyAllBTN)
		    cg.setAll();
		else if (target == permitALLBTN)
		    cg.clearAll();

    }

    /**
     * Database key for the site name, read by both setDefaults and generateConfiguration.
     */
    private final static String dbSiteNameKey = "SM_siteName";
}
